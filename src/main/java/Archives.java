class Archives {

	static int sprites;

	static CacheArchive models;
}
