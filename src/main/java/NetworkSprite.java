class NetworkSprite extends PacketBuffer {

	NetworkSprite(int size) {
		super(size);
	}

	static int buffer;



	void writeInt(int arg0, byte arg1) { /* stub */
	}


}
