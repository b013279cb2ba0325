class Caches {

	static Cache models;
}
