/**
 * Builds menu entries for the interface components under the cursor, and decodes a small opcode
 * stream into an instance field. addComponentOptions walks a group's components from startSlot and
 * recurses into each layer with that layer's box and scroll offset. For each hit it calls
 * Dispatcher.addMenuEntry or Dispatcher.addOption with the id groupId << 16 plus slot. readOpcodes
 * reads unsigned-byte opcodes until a zero and hands each one to handleOpcode; only opcode 5 reads
 * a payload. isType3 classifies an entry of Menu.actionTypes, and clearState nulls the static
 * texts and arrays that the static initializer builds.
 */
final class SceneRenderer2 extends BaseDefinition {
	private static Text customerSupportText;

	// Adds menu entries for the components under the cursor, recursing into child layers.
	static final void addComponentOptions(int startSlot, int mouseX, int clipMaxY, int scrollY, int groupId, int clipMaxX, int mouseY, int baseX, int baseY, int area, int filter) {
		// client.controlFlag is read once. When it is set, each two-phase loop below runs its body
		// before its first bound check, and the early breaks that would stop further entries are
		// skipped, so later branches still run.
		boolean flag = client.controlFlag;
		try {
			// Counts every call, including those that return early because the group is not
			// loaded.
			drawCount++;

			// Nothing is added while the group's components are not loaded.
			if (!InterfaceLoader.isLoaded(groupId, -1)) return;
			// The cursor must lie in the half-open box where mouseX is in [baseX, clipMaxX) and
			// mouseY is in [baseY, clipMaxY).
			if (mouseX >= baseX && baseY <= mouseY && clipMaxX > mouseX && clipMaxY > mouseY) {

				// TextureCache.interfaces holds one component array per group; slot indexes the
				// component within its group.
				UiConfig[] widgets = TextureCache.interfaces[groupId];

				int slot = startSlot;

				int loopGuard;

				if (flag) {
					loopGuard = 0;
				} else {
					loopGuard = 1;
				}
				// loopGuard 1 means the next pass tests the bound and 0 means it handles
				// widgets[slot]; each handled slot sets it back to 1 after slot++.
				while (true) {

					if (loopGuard != 0) {

						// Stops past the last widget, so scanning runs
						// from startSlot to the end.
						if (slot >= widgets.length) return;

						loopGuard = 0;

					} else {

						UiConfig widget = widgets[slot];

						nextWidget: {

							// Only direct children of the filter component are handled at this
							// level; deeper ones are reached through the recursion below, which
							// passes the layer's own slot as filter. With flag set, every non-null
							// component is handled here.
							if (widget != null && (widget.parentId == filter || flag)) {
								// Positions are relative to the enclosing layer's top-left corner,
								// baseX and baseY.
								int widgetX = baseX + widget.x;
								// scrollY carries the parent layer's scrollPosition, so scrolled children
								// move up.
								int widgetY = widget.y + baseY - scrollY;

								// A hovered type 8 component records its slot; a later matching
								// slot overwrites an earlier one.
								if (widget.type == 8 && mouseX >= widgetX && mouseY >= widgetY && widget.width + widgetX > mouseX && widgetY + widget.height > mouseY) {
									BlockSender.hoverIndex = slot;
								}

								// A component with hover data records a pending index: hoverId
								// when it is not negative (slot instead when flag is set),
								// otherwise slot. For example, hoverId 12 on slot 4 stores 12.
								if ((widget.hoverId >= 0 || widget.hoverType != 0) && widgetX <= mouseX && mouseY >= widgetY && widget.width + widgetX > mouseX && widgetY + widget.height > mouseY) {

									if (widget.hoverId >= 0) {
										ObjectDefinition.pendingIndex = widget.hoverId;
										if (flag) {
											ObjectDefinition.pendingIndex = slot;
										}
									} else {
										ObjectDefinition.pendingIndex = slot;
									}

								}

								// Type 0 components are layers. Their children are collected
								// first, with the layer's own box as the clip and its
								// scrollPosition as the scroll offset, before any entry for the
								// layer itself.
								if (widget.type == 0) {

									// A hidden layer is skipped together with its children and its
									// remaining checks, unless ResourceLoader.isVisible reports it
									// visible for this area or SpriteDrawer.showHidden is set.
									if (widget.hidden && !ResourceLoader.isVisible((byte) -87, area, slot) && !SpriteDrawer.showHidden) break nextWidget;

									// startSlot 0 rescans the whole group, and filter = slot keeps
									// only this layer's children. The new clip box is the layer's
									// own box; it is not intersected with the outer box.
									addComponentOptions(0, mouseX, widgetY + widget.height, widget.scrollPosition, groupId, widget.width + widgetX, mouseY, widgetX, widgetY, area, slot);

									// Scrolling is handled only when content is taller than the
									// view. For example, scrollHeight 300 in a layer of height 200
									// calls handleScroll, while 200 in 200 does not.
									if (widget.scrollHeight <= widget.height) break nextWidget;

									ModelLoader.handleScroll(widget.width + widgetX, mouseX, mouseY, widget.scrollHeight, 8, widget, area, widget.height, widgetY);

									// Without flag, a layer gets no action entries of its own.
									if (!flag) break nextWidget;
								}

								if (widget.actionType == 1 && widgetX <= mouseX && mouseY >= widgetY && mouseX < widgetX + widget.width && mouseY < widget.height + widgetY) {
									boolean hovered = false;

									// When contentType is nonzero and handleDialogOption adds its own entries, no
									// other entry is added.
									if (widget.contentType != 0) {
										hovered = PlayerAppearance.handleDialogOption(widget, 33);
									}

									if (!hovered) {
										// The id is groupId << 16
										// plus slot. For example, group 3, slot 5 gives 196613.
										// Every entry below uses the same id.
										Dispatcher.addMenuEntry(0, -75, ModelList.defaultText, widget.tooltip, 0, 42, slot + (groupId << 16));
										HeightMap.optionCount++;
									}
								}

								// actionType 2 is offered only while Overlay.selectState is 0. Its
								// label joins CacheArchive.colorTag with selectedName, and
								// ModelList.mode is bumped first.
								if (widget.actionType == 2 && Overlay.selectState == 0 && mouseX >= widgetX && widgetY <= mouseY && widgetX + widget.width > mouseX && widgetY + widget.height > mouseY) {
									ModelList.mode++;

									Dispatcher.addMenuEntry(0, 112, ModelCombiner.concat(new Text[] { CacheArchive.colorTag, widget.selectedName }, (byte) 83), widget.actionText, 0, 49, slot + (groupId << 16));
								}

								if (widget.actionType == 3 && mouseX >= widgetX && mouseY >= widgetY && mouseX < widgetX + widget.width && widgetY + widget.height > mouseY) {
									TextFactory.optionCounter++;

									int opText;

									// Area 3 uses text 55, every other
									// area 54.
									if (area != 3) {
										opText = 54;

										// With flag set, other areas also get 55.
										if (flag) {
											opText = 55;
										}

									} else {
										opText = 55;
									}

									Dispatcher.addMenuEntry(0, 71, ModelList.defaultText, PlayerList.closeText, 0, opText, (groupId << 16) + slot);
								}

								// The second argument here is startSlot ^ 0x3a, so it changes with
								// where the scan started; for example, startSlot 0 gives 58.
								if (widget.actionType == 4 && mouseX >= widgetX && widgetY <= mouseY && widget.width + widgetX > mouseX && mouseY < widgetY + widget.height) {
									Dispatcher.addMenuEntry(0, startSlot ^ 0x3a, ModelList.defaultText, widget.tooltip, 0, 15, slot + (groupId << 16));
									ItemDefinition.optionCount++;
								}

								if (widget.actionType == 5 && widgetX <= mouseX && widgetY <= mouseY && mouseX < widgetX + widget.width && mouseY < widget.height + widgetY) {

									Session.unusedTally++;

									Dispatcher.addMenuEntry(0, 121, ModelList.defaultText, widget.tooltip, 0, 8, (groupId << 16) + slot);
								}

								// actionType 6 is offered only when Text.inputOpen is false.
								if (widget.actionType == 6 && !Text.inputOpen && widgetX <= mouseX && mouseY >= widgetY && widget.width + widgetX > mouseX && mouseY < widget.height + widgetY) {

									Dispatcher.addMenuEntry(0, -117, ModelList.defaultText, widget.tooltip, 0, 22, (groupId << 16) + slot);
									SceneLoader.loadCount++;
								}

								// Type 2 components are item grids. height counts rows and width
								// counts columns, each cell is 32 pixels plus paddingX or
								// paddingY, and opIndex numbers the cells row by row, so it equals
								// row * width + col.
								if (widget.type == 2) {
									int opIndex = 0;

									int row = 0;

									int rowPhase;

									if (flag) {
										rowPhase = 0;
									} else {
										rowPhase = 1;
									}

									// rowPhase and colPhase use the same check-then-body scheme as
									// loopGuard; a finished row sets rowPhase back to 1, so the
									// row bound is tested before the next row starts.
									while (true) {

										if (rowPhase != 0) {

											if (widget.height <= row) break;

											rowPhase = 0;

											continue;
										}

										{
											int col = 0;

											int colPhase;

											if (flag) {
												colPhase = 0;
											} else {
												colPhase = 1;
											}

											while (true) {

												if (colPhase != 0) {

													if (col >= widget.width) {
														row++;

														rowPhase = 1;

														break;
													}

													colPhase = 0;

													continue;
												}

												// Example: paddingX 10 and col 2 give cellX = 42 * 2
												// + widgetX, which is 84 pixels right of the grid's
												// left edge.
												int cellX = (32 + widget.paddingX) * col + widgetX;
												int cellY = widgetY + row * (widget.paddingY + 32);

												// Only the first 20 cells take per-cell offsets, so
												// slotOffsetX and slotOffsetY are read only at
												// indices 0 to 19.
												if (opIndex < 20) {
													cellX += widget.slotOffsetX[opIndex];
													cellY += widget.slotOffsetY[opIndex];
												}

												itemCell: {

													// Each cell is a 32 by 32 box, half-open on its
													// right and bottom edges.
													if (mouseX >= cellX && mouseY >= cellY && mouseX < 32 + cellX && cellY + 32 > mouseY) {

														// Hovering a cell records its index and component id
														// even when the cell is empty; Utils.selectedSlot
														// ends up holding the last hovered cell.
														Utils.selectedSlot = opIndex;
														Selection.componentId = (groupId << 16) + slot;

														// itemIds stores ids plus one, so 0 marks an empty
														// cell and a stored 996 looks up item 995.
														if (widget.itemIds[opIndex] > 0) {
															ItemDefinition item = Catalog.item(widget.itemIds[opIndex] - 1, 0);

															// While ModeSelector.selectedMode is 1 over an
															// interactable grid, the cell gets only the entry
															// built from LabelSet.useText, unless flag is set.
															if (ModeSelector.selectedMode == 1 && widget.interactable) {

																// No "use" entry is added for the cell that is
																// already selected, matched by its component and
																// slot.
																if (Stored.storedSecondary == (groupId << 16) + slot && opIndex == Movement.storedPrimary) break itemCell;

																Dispatcher.addOption(opIndex, 113, ModelCombiner.concat(new Text[] { LabelSet.useText, Dispatcher.arrowText, item.name }, (byte) 46), Session.activeText, item.entityIndex, 28, (groupId << 16) + slot);
																ResourceLoader.useCount++;

																if (!flag) break itemCell;
															}

															// The full item menu is built unless
															// Overlay.selectState is 1 on an interactable grid.
															// That case, and only with selectedMode other than
															// 1, falls through to the use-with check below.
															if (Overlay.selectState != 1 || !widget.interactable) {

																RegionIds.itemActionCount++;

																Text[] actions = item.inventoryActions;

																// When SpriteSequence.convertActions is set, the
																// list is replaced by what
																// ObjectDefinition.combineSprites returns for it.
																if (SpriteSequence.convertActions) {
																	actions = ObjectDefinition.combineSprites(actions, (byte) -122);
																}

																if (widget.interactable) {
																	// Indices 4 and 3 are handled first, highest first.
																	// At index 4 the item's own action wins; when it is
																	// null, or actions is null,
																	// Scratch.defaultActionText is added instead. Index
																	// 3 has no default.
																	int index = 4;

																	int indexPhase;

																	if (flag) {
																		indexPhase = 0;
																	} else {
																		indexPhase = 1;
																	}

																	while (true) {

																		if (indexPhase != 0) {

																			if (index < 3) break;

																			indexPhase = 0;

																		} else {

																			itemAction: {

																				// actions is read at index 4 here, so a non-null
																				// array needs at least five entries.
																				if (actions != null && actions[index] != null) {
																					int textId;

																					// Index 3 uses text id 18 and index 4 uses 38; with
																					// flag set, both use 18.
																					if (index != 3) {
																						textId = 38;

																						if (flag) {
																							textId = 18;
																						}

																					} else {
																						textId = 18;
																					}

																					Dispatcher.addOption(opIndex, startSlot ^ 0x55, ModelCombiner.concat(new Text[] { RenderStats.prefixText, item.name }, (byte) 48), actions[index], item.entityIndex, textId, (groupId << 16) + slot);
																					ObjectDefinition.pendingCount++;

																					if (!flag) break itemAction;
																				}

																				if (index == 4) {

																					Session.tickCount++;

																					Dispatcher.addOption(opIndex, startSlot + 38, ModelCombiner.concat(new Text[] { RenderStats.prefixText, item.name }, (byte) 54), Scratch.defaultActionText, item.entityIndex, 38, slot + (groupId << 16));
																				}

																			}

																			index--;
																			indexPhase = 1;
																		}
																	}
																}

																// A draggable grid adds one entry with
																// Session.activeText, after the index 4 and 3
																// actions.
																if (widget.draggable) {

																	Dispatcher.addOption(opIndex, -97, ModelCombiner.concat(new Text[] { RenderStats.prefixText, item.name }, (byte) 118), Session.activeText, item.entityIndex, 46, (groupId << 16) + slot);
																	GameScreen.pendingCount++;
																}

																if (widget.interactable && actions != null) {
																	// Indices 2 down to 0 come next, with text ids 56,
																	// 50 and 9. A null slot adds nothing, and a null
																	// actions array skips the whole loop.
																	int index = 2;

																	int indexPhase;

																	if (flag) {
																		indexPhase = 0;
																	} else {
																		indexPhase = 1;
																	}

																	while (true) {

																		if (indexPhase != 0) {

																			if (index < 0) break;

																			indexPhase = 0;

																		} else {

																			if (actions[index] != null) {

																				Scratch.actionCount++;

																				int textId = 0;
																				if (index == 0) {
																					textId = 56;
																				}

																				if (index == 1) {
																					textId = 50;
																				}

																				if (index == 2) {
																					textId = 9;
																				}

																				Dispatcher.addOption(opIndex, 120, ModelCombiner.concat(new Text[] { RenderStats.prefixText, item.name }, (byte) 80), actions[index], item.entityIndex, textId, slot + (groupId << 16));
																			}

																			index--;
																			indexPhase = 1;
																		}
																	}
																}

																// The grid's own options are added from index 4 down
																// to 0, with text ids 39, 51, 53, 40 and 11, whether
																// or not the grid is interactable; a non-null array
																// is read at index 4, so it needs at least five
																// entries.
																Text[] secondary = widget.options;

																if (SpriteSequence.convertActions) {
																	secondary = ObjectDefinition.combineSprites(secondary, (byte) -101);
																}

																if (secondary != null) {
																	int index = 4;

																	int indexPhase;

																	if (flag) {
																		indexPhase = 0;
																	} else {
																		indexPhase = 1;
																	}

																	while (true) {

																		if (indexPhase != 0) {

																			if (index < 0) break;

																			indexPhase = 0;

																		} else {

																			if (secondary[index] != null) {

																				ResourceLoader.optionCount++;

																				int textId = 0;

																				if (index == 0) {
																					textId = 39;
																				}

																				if (index == 1) {
																					textId = 51;
																				}

																				if (index == 2) {
																					textId = 53;
																				}

																				if (index == 3) {
																					textId = 40;
																				}

																				if (index == 4) {
																					textId = 11;
																				}

																				Dispatcher.addOption(opIndex, startSlot ^ 0xffffff9c, ModelCombiner.concat(new Text[] { RenderStats.prefixText, item.name }, (byte) 78), secondary[index], item.entityIndex, textId, slot + (groupId << 16));
																			}

																			index--;
																			indexPhase = 1;
																		}
																	}
																}

																// Each non-empty cell that takes this branch ends
																// with one entry using StringTable.activeText and
																// text id 1001.
																Dispatcher.addOption(opIndex, -78, ModelCombiner.concat(new Text[] { RenderStats.prefixText, item.name }, (byte) 76), StringTable.activeText, item.entityIndex, 1001, slot + (groupId << 16));

																if (!flag) break itemCell;
															}

															// Bit 0x10 of UiConfig.selectFlags enables the
															// use-with entry; without flag, only an interactable
															// grid with selectState 1 reaches this check.
															if ((UiConfig.selectFlags & 0x10) == 16) {
																Dispatcher.addOption(opIndex, startSlot + 56, ModelCombiner.concat(new Text[] { ObjectDefinition.prefixText, Dispatcher.arrowText, item.name }, (byte) 82), GameConfig.useWithText, item.entityIndex, 52, slot + (groupId << 16));
																SceneRenderer.planeLevel++;
															}
														}
													}
												}

												opIndex++;
												col++;
												colPhase = 1;
											}
										}
									}
								}
							}
						}

						// Skipped and handled slots both arrive here, so a call visits each slot
						// once.
						slot++;
						loopGuard = 1;
					}
				}
			}
		} catch (RuntimeException e) {
			// Failures are rethrown wrapped, with every argument value in the message.
			throw ErrorWrapper.wrap(e, "ub.A(" + startSlot + ',' + mouseX + ',' + clipMaxY + ',' + scrollY + ',' + groupId + ',' + clipMaxX + ',' + mouseY + ',' + baseX + ',' + baseY + ',' + area + ',' + filter + ')');
		}
	}

	private final void handleOpcode(PacketBuffer stream, int i, int opcode) {
		try {
			// Opcode 5 is the only one that consumes bytes after the opcode byte: a little-endian
			// int stored in pendingValue.
			if (opcode == 5) {
				pendingValue = stream.readIntLE((byte) -66);
			}
			updateCount++;

			// wrongPasswordMsg is cleared only when i is -8 or more. Both calls in this class pass
			// -38 or -30, so they keep it.
			if (i < -8) {
			} else {
				wrongPasswordMsg = null;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ub.D(" + (stream != null ? "{...}" : "null") + ',' + i + ',' + opcode + ')');
		}
	}

	/**
	 * Reports whether the menu entry at index has action type 3, where a type of 2000 or more is
	 * reduced by 2000. For example, 2003 and 3 both give true and 2004 gives false, while index -1
	 * gives false without reading the array.
	 */
	static final boolean isType3(byte b, int index) {
		try {
			boolCallCount++;

			if (index < 0) return false;

			int type = Menu.actionTypes[index];

			// Any b other than 14 overwrites rowState.
			if (b != 14) {
				rowState = -74;
			}

			if (type >= 2000) {
				type -= 2000;
			}

			if (type == 3) return true;

			return false;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ub.E(" + b + ',' + index + ')');
		}
	}

	/**
	 * Initialized before the static block below, in textual order; clearState nulls it.
	 */
	static Text wrongPasswordMsg = TextFactory.create(true, "Wir vermuten)1 dass jemand Ihr Passwort kennt)3");

	/**
	 * Nulls every static text, tempInts and cachedPanel. Afterwards, anything reading them,
	 * including the aliases currentLabel and ignoreLabel, sees null.
	 */
	public static void clearState(byte b) {
		try {
			if (b != 47) {
				ignoreListMessage = null;
			}

			ignoreLabel = null;
			ignoreListMessage = null;
			wrongPasswordMsg = null;
			tempInts = null;
			customerSupportText = null;
			yellowTag = null;
			cachedPanel = null;
			currentLabel = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ub.B(" + b + ')');
		}
	}

	/**
	 * Reads unsigned-byte opcodes until a 0 byte and passes each to handleOpcode. When i is not
	 * -9821, one extra call with a null stream and opcode 54 runs first; it reads nothing and only
	 * bumps updateCount.
	 */
	final void readOpcodes(PacketBuffer stream, int i) {
		try {
			invocationCount++;
			if (i != -9821) {
				handleOpcode(null, -30, 54);
			}

			while (true) {
				int opcode = stream.readUByte(20471);
				if (opcode == 0) return;

				handleOpcode(stream, -38, opcode);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ub.C(" + (stream != null ? "{...}" : "null") + ',' + i + ')');
		}
	}
	/**
	 * Last int read for opcode 5; it stays 0 until one arrives.
	 */
	int pendingValue = 0;
	/**
	 * Set to -74 by isType3 whenever its b is not 14.
	 */
	static int rowState;
	static int counterCb;
	/**
	 * Incremented on every handleOpcode call.
	 */
	static int updateCount;
	static Text currentLabel;
	private static Text ignoreListMessage;
	static int stateFlag;
	static long timestamp;
	static PendingQueue cachedPanel;

	static {
		// currentLabel and ignoreLabel alias the same Text objects as customerSupportText and
		// ignoreListMessage.
		customerSupportText = TextFactory.create(true, "Please contact customer support)3");
		yellowTag = TextFactory.create(true, "@yel@");

		currentLabel = customerSupportText;
		stateFlag = 0;

		ignoreListMessage = TextFactory.create(true, " is already on your ignore list");
		ignoreLabel = ignoreListMessage;
	}
	/**
	 * Declared after the static block but with no initializer, so it keeps the value assigned
	 * there; the same holds for yellowTag.
	 */
	static Text ignoreLabel;
	static int[] tempInts;
	static int invocationCount;
	public SceneRenderer2() {
	}

	static Text yellowTag;
	static int pendingCount;
	static int boolCallCount;
	static int drawCount;
}
