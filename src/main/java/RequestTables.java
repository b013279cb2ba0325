class RequestTables {

	static Cache urgentRequests;
}
