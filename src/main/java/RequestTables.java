class RequestTables {

	static HashTable urgentRequests;
}
