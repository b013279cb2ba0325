/**
 * Keeps many static text and sprite references across other classes in step with one another.
 * wireReferences copies a long run of source fields into target fields, and resetState nulls this
 * class's own statics. Any wireReferences argument other than 64 reenters resetState(72) partway
 * through. That call clears the statics and runs a complete pass with 64 before the outer pass
 * resumes, so every assignment in the pass happens twice. Each finished pass bumps wireCount and,
 * when HeightMap.modeSwitch is non-zero, flips client.debugMode. onTick, handleEvent and
 * resolveValue have no body here and are left to subclasses.
 */
abstract class ClientWiring {
    abstract void onTick(int i);

    /**
     * Leaves mainQueue, primaryNode, sharedRegistry, primaryView and messageText null, because
     * wireReferences never assigns them. messageLabel is different: the wiring pass sets it again
     * from SceneLoader2.messageText. onText stays null, and the pass then copies that null into
     * TextureCache.onLabel.
     */
    public static void resetState(int i) {
        try {
            // resetState(64) only clears; any other value goes on to rewire with
            // wireReferences(64), and wireReferences calls resetState(72) unless given 64.
            messageLabel = null;
            mainQueue = null;
            ClientWiring.messageText = null;
            primaryNode = null;
            sharedRegistry = null;
            onText = null;
            primaryView = null;
            if (i == 64)
                return;
            wireReferences(64);
        } catch (RuntimeException ex) {
            // The label passed to ErrorWrapper.wrap includes the value of i that was being
            // processed when the RuntimeException arose.
            throw ErrorWrapper.wrap(ex,
                    "jc.H(" + i + ')');
        }
    }

    /**
     * Bumped once near the end of each wiring pass. A wireReferences call with a non-64 argument
     * raises it by two, since the nested 64 pass started by resetState(72) counts as well. For
     * example, starting at 0, wireReferences(1) leaves it at 2.
     */
    static int wireCount;
    /**
     * Built once when the class loads, and only resetState changes it, setting it to null. Because
     * it is private, no other class can rebuild it, so every wiring pass after any reset copies
     * null onward.
     */
    private static Text onText = TextFactory.create(true, "Ein");
    /**
     * Built with 64 when the class loads; resetState nulls it and no wiring pass builds it again.
     */
    static ActionTable mainQueue = new ActionTable(64);
    private static Text messageText = TextFactory.create(true,
        "Message");
    static IndexedSprite sharedRegistry;
    static StringTable primaryNode;
    /**
     * Starts as the same object as messageText. That works because messageText is declared above
     * and so is initialised first; moving this field above it would start messageLabel as null.
     */
    static Text messageLabel = messageText;
    static PendingQueue primaryView;
    static int pendingCount;

    // Points the active text fields at another set of texts.
    static final void wireReferences(int i) {
        // The flag is read once before any work, so the flip at the end sets the opposite of the
        // value on entry rather than toggling the current one. With modeSwitch non-zero and entry
        // false, the nested 64 pass sets true and this pass sets true again, so the net effect is
        // a single flip.
        boolean debugMode = client.debugMode;
        try {
            // Many SceneState sprite fields, here and further down, take TextSet.defaultText, so
            // after a pass they all hold the same value. Each target reads its source at the
            // moment of assignment, so a source changed later is only picked up by the next pass.
            SceneState.scrollBarSprite = TextSet.defaultText;
            UiStrings.headingText = LocaleText.mainText;
            TaskQueue.regionLabel = RegionIds.regionText;
            SceneState.logoSprite = TextSet.defaultText;
            IntLookup.clientLabel = client.clientText;
            SizeTable.headerLabel = Messages.helpText;
            SceneState.menuSprite = GameState.menuText;
            Labels.configLabel = UiConfig.titleText;
            BaseDefinition.nameText = TextureCache.primaryText;
            LocaleText.baseText = RenderStats.titleText;
            TerrainRenderer.activeTitle = Camera.titleText;
            SceneState.listSprite = TextSet.defaultText;
            GameConfig.welcomeText = Messages.welcomeText;
            PlayerList.statusText = Phrases.playerText;
            ChatState.chatText = GameState.chatText;
            Notices.logoutNotice = WorldLoader.logoutNotice;
            TaskQueue.waitLabel = GameObjectDef.waitSprite;
            TextSet.engineLabel = CacheArchive.engineText;
            SceneState.cursorSprite = PendingQueue.sharedSprite;
            PacketProcessor.spritesAlias = Messages.spritesText;
            SceneState.headerSprite = TextSet.defaultText;
            Captions.reportText = ResourceLoader.reportLabel;
            Notices.billingNotice = SceneLoader2.billingText;
            BlockSender.blockLabel = client.blockText;
            GameScreen.currentMessage = Widgets.messageText;
            ErrorWrapper.statusText = PanelText.statusText;
            ChatState.keyText = StringTable.keyText;
            ActionTable.quickText = Utils.keyMessage;
            GameState.worldText = WorldText.worldLabel;
            PlayerList.resourceText = CollisionMap.resourceD;
            TextDefaults.mainText = NpcList.npcText;
            UiStrings.groupText = LocaleText.mainText;
            SpriteSequence.currentError = ObjectDefinition.errorMessage;
            Messages.connectionLimitText = WorldLoader.tooManyConnections;
            TextSet.checkLabel = ImageChecker.checkText;
            PanelText.fillText = TextDefaults.fillText;
            SceneState.inventorySprite = HeightMap.heightText;
            LocaleText.captionText = ArchiveTable.captionText;
            TextSet.optionLabel = BaseDefinition.optionText;
            Engine.labelText = PathFinder.labelSprite;
            StringTable.activeText = RegionIds.statusLabel;
            Overlay.selectLabel = TextDefaults.selectText;
            TerrainRenderer.pendingMessage = Progress.progressText;
            Counters.transferText = ResourceLoader.transferLabel;
            SceneRenderer2.currentLabel = Captions.supportLabel;
            ErrorWrapper.warningText = TaskUtil.reportText;
            ModelLoader.inputText = ModeSelector.inputLabel;
            PanelText.listText = Cache.listText;
            Messages.valueText = PlayerAppearance.valueText;
            SceneState.popupSprite = UiStrings.popupText;
            PanelText.backgroundText = TextDefaults.fillText;
            Camera.viewText = Messages.viewText;
            WorldLoader.currentWarning = Warnings.currentWarning;
            Overlay.selectedText = TextFactory.selectedText;
            SceneState.modelSprite = TextSet.defaultText;
            // With 64, as resetState passes, this skip ends the reentry. With any other value, the
            // nested reset nulls messageLabel and onText. The nested pass then runs every
            // assignment and refills messageLabel, and this pass resumes below with the same
            // sources.
            if (i != 64) {
                resetState(72);
            }
            SceneRenderer2.ignoreLabel = Cache.blockText;
            Warnings.hintWarning = ErrorWrapper.hintText;
            Blitter.markerText = UiStrings.markerText;
            ChatState.borderText = RegionIds.borderLabel;
            SceneState.iconSprite = PendingQueue.sharedSprite;
            MessageQueue.updateText = RegionIds.updateLabel;
            Blitter.inputText = MessageQueue.headText;
            ChatState.statusText = TextFactory.nameText;
            ErrorWrapper.removeText = SceneRenderer.removePrommpt;
            WorldLoader.removeNotice = TerrainRenderer.promptText;
            Session.currentLabel = RenderStats.versionText;
            ObjectDef.cancelText = PlayerAppearance.cancelLabel;
            PlayerAppearance.aText = PacketProcessor.unnamedLabel;
            GameState.loadingText = Overlay.loadingUiText;
            SceneState.hudSprite = ObjectDefinition.hudText;
            PlayerList.groupText = Phrases.playerText;
            SceneState.menuIconSprite = TextSet.defaultText;
            SpriteSequence.previousError = WindowPainter.serverError;
            TextDefaults.defaultMessage = WindowPainter.defaultMessage;
            SceneState.statusSprite = TextSet.defaultText;
            ArchiveTable.spriteText = Sprite.spriteLabel;
            CacheArchive.lastMessage = CollisionMap.resourceE;
            SceneRenderer.promptCopy = Blitter.promptText;
            Session.activeText = Captions.useLabel;
            ArchiveTable.archiveText = client.archiveText;
            ModelCombiner.updateText = GameScreen.serverUpdateMessage;
            SceneLoader.loadingText = Captions.loadingLabel;
            ImageChecker.waitText = PendingQueue.waitText;
            GameWorld.separatorText = TaskQueue.separatorLabel;
            Dialogs.yieldText = BlockSender.yieldLabel;
            ErrorWrapper.alertText = ScreenState.alertText;
            ActionHandler.defaultSprite = GameObjectDef.cursorSprite;
            IntLookup.resourceLabel = ResourceLoader.itemLabel;
            Overlay.connectionText = PacketBuffer.secondText;
            SpriteDrawer.zoomText = RenderStats.zoomText;
            WorldLoader.defaultWarning = TerrainRenderer.promptText;
            NpcList.spriteLabel = Sprite.widthText;
            Camera.modeText = Notices.warningNotice;
            // onText is null here whenever resetState has run beforehand, which includes the
            // nested reset of a non-64 call. So only a pass run before any reset copies the text
            // built at class load into TextureCache.onLabel.
            TextureCache.onLabel = onText;
            IntLookup.daLabel = Overlay.daText;
            PanelText.rightText = TextureCache.rightText;
            Messages.moderatorText = SceneLoader2.moderatorText;
            GameScreen.savedFriendsLabel = Minimap.savedFriendsText;
            BlockSender.userLabel = TextDefaults.userText;
            PanelText.secondaryText = TextureCache.secondaryText;
            UiConfig.panelText = ResourceLoader.fileLabel;
            Buffers.unitText = Counters.unitText;
            Cache.cacheText = StringTable.cacheText;
            ObjectDef.resultText = TextSet.resultLabel;
            Blitter.entryText = ModeSelector.entryLabel;
            WindowPainter.statsText = RenderStats.statsText;
            Labels.pathLabel = PathFinder.pathCache;
            TextDefaults.detailText = NpcList.npcText;
            Engine.queryText = PanelText.queryText;
            Counters.holdText = PendingQueue.holdText;
            GameScreen.loadingFriendsLabel = PathFinder.friendsSprite;
            RegionIds.footerText = Counters.yieldText;
            SceneState.hoverSprite = Cache.listText;
            PanelText.sideText = Cache.listText;
            GameScreen.hideLabelAlias = RegionIds.hideLabel;
            Dispatcher.passwordText = MixingRandom.passwordPrompt;
            LabelSet.questText = BaseDefinition.questText;
            CacheArchive.defaultText = Messages.defaultText;
            SpriteDrawer.sourceText = ActionChecker.sourceText;
            TextDefaults.miniText = Minimap.miniText;
            WorldLoader.loginLabel = RegionIds.loginText;
            StringTable.yellText = CacheArchive.yellText;
            PanelText.altListText = Cache.listText;
            SpriteDrawer.engineText = Engine.engineText;
            SceneState.minimapSprite = TextSet.defaultText;
            BaseDefinition.hideText = RegionIds.hideLabel;
            ObjectDef.promptText = Session.promptText;
            SceneState.toolbarSprite = Widgets.toolbarText;
            SceneState.buttonSprite = HeightMap.heightText;
            Messages.configText = GameConfig.zoneText;
            SceneState.chatSprite = TextSet.defaultText;
            Labels.timeoutLabel = SceneLoader.timeoutText;
            MixingRandom.lastMessage = ScreenState.lastMessageText;
            GameWorld.statusText = ActionHandler.loadedMessage;
            Captions.infoCaption = Labels.infoLabel;
            Notes.modeText = ModeSelector.modeLabel;
            TextDefaults.spriteText = Sprite.zoneText;
            ModelLoader.nameText = Notes.nameText;
            GameState.factoryText = TextFactory.factoryText;
            Minimap.jobText = ModelLoader.jobText;
            PlayerAppearance.friendListMessage = Widgets.friendListText;
            SpriteDrawer.connectionLostText = Utils.connectionLostMessage;
            Labels.textureLabel = TextureSet.textureText;
            PlayerAppearance.takeLabel = Cache.takeText;
            ChatState.nameText = LocaleText.tabText;
            SceneState.titleSprite = PendingQueue.sharedSprite;
            TextureSet.contentText = ScreenState.contentText;
            SceneLoader.noResponseCopy = SceneLoader.stateText;
            Cache.lilaText = WindowPainter.lilaLabel;
            Engine.modelText = ModelLoader.modelText;
            SceneState.dragSprite = TextSet.defaultText;
            HeightMap.counterText = Counters.totalText;
            UiConfig.tooltipText = NpcList.queryText;
            SceneLoader2.currentLabel = TextureSet.currentText;
            SceneState.sideSprite = TextSet.defaultText;
            GameWorld.lastMessage = BlockSender.contentLabel;
            RenderStats.gameText = GameConfig.typeText;
            ModelLoader.connectionError = WindowPainter.connectionError;
            PanelText.waitText = Text.waitText;
            PacketBuffer.pendingText = Counters.pendingText;
            PlayerAppearance.rangeText = StringTable.valueText;
            TaskUtil.hintText = ImageChecker.hintText;
            TextFactory.baseText = Text.infoText;
            Widgets.sessionLabel = Phrases.sessionText;
            TaskUtil.joinText = LocaleText.joinText;
            Minimap.labelText = LabelSet.labelText;
            SceneState.footerSprite = TextSet.defaultText;
            SceneState.sidebarSprite = GameWorld.promptText;
            RegionIds.chatLabel = Compression.compressionText;
            SceneState.scrollSprite = TextSet.defaultText;
            LabelSet.messageText = TerrainRenderer.messageLabel;
            SceneState.panelSprite = TextSet.defaultText;
            PacketBuffer.mirrorText = Buffers.mirrorText;
            Buffers.infoText = WorldText.infoLabel;
            ModeSelector.windowLabel = Dialogs.windowText;
            WindowPainter.windowText = TextDefaults.windowText;
            TextureCache.extraText = Text.fallbackText;
            ServerMessages.worldFullText = WorldLoader.worldFullMessage;
            Phrases.passwordError = SceneRenderer2.wrongPasswordMsg;
            SceneState.focusSprite = TextSet.defaultText;
            ObjectDefinition.currentTarget = PlayerAppearance.targetText;
            Notes.jobText = TaskQueue.jobLabel;
            ImageChecker.classicText = Overlay.classicText;
            SceneState.selectSprite = Session.usernamePrompt;
            Messages.baseText = Text.readyText;
            SizeTable.groupLabel = ServerMessages.extraText;
            // This is the only assignment in the pass to a field of this class that resetState
            // clears. After a pass it holds SceneLoader2.messageText rather than the messageText
            // built at class load.
            messageLabel = SceneLoader2.messageText;
            ActionTable.tableText = SizeTable.tableLabel;
            TextDefaults.helpText = NpcList.npcText;
            RegionIds.loadingTitle = Overlay.loadingTitleText;
            TextDefaults.taskText = TaskUtil.detailText;
            StringTable.ignoreText2 = CacheArchive.ignoreText;
            ErrorWrapper.pendingText = ServerMessages.pendingText;
            ModelList.altText = StringTable.altText;
            GameConfig.extraText = RenderStats.extraText;
            SceneState.overlaySprite = TextSet.defaultText;
            SceneState.mapTileSprite = TextSet.defaultText;
            Messages.speakText = CacheArchive.speakText;
            SceneState.bannerSprite = TextSet.defaultText;
            ObjectDefinition.currentResource = ArchiveTable.resourceText;
            Engine.taskText = TaskUtil.dataText;
            RenderStats.cameraText = Camera.renderText;
            ChatState.replyText = Sprite.groupText;
            // Sits after most assignments, so an exception earlier in the pass leaves the count
            // unchanged.
            wireCount++;
            Widgets.queueText = SizeTable.queueLabel;
            TextFactory.dialogText = ChatState.inputText;
            SceneLoader.gamescreenAlt = MixingRandom.gameWindowMessage;
            PacketProcessor.configAlias = ConfigText.configText;
            RenderStats.duelText = PacketProcessor.duelAcceptLabel;
            PlayerList.closeText = Session.closeLabel;
            SceneState.tabSprite = HeightMap.tabText;
            HeightMap.cacheText = Cache.groupText;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex,
                    "jc.I(" + i + ')');
        }
        // Sits outside the try, so it runs only when the whole pass finished without an exception.
        if (HeightMap.modeSwitch != 0) {
            client.debugMode = !debugMode;
        }
    }

    abstract void handleEvent(int i);

    abstract int resolveValue(byte b, int i, int j);

    public ClientWiring() {
    }
}
