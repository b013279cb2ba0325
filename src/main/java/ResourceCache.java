class ResourceCache {

	static Cache entries;
}
