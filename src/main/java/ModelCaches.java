class ModelCaches {

	static Cache baseModels;
}
