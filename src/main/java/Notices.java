class Notices {

	static Text logoutNotice;

	static Text billingNotice;

	static int warningNotice;

	static Text busyText;
}
