/**
 * Holds one shared HashTable, urgentRequests, made when the class loads with the argument 4096.
 */
class RequestTables {

	static HashTable urgentRequests = new HashTable(4096);
}
