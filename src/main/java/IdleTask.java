class IdleTask {

	IdleTask() {
	}
}
