/**
 * Reads up to ten tones and two loop bounds from a cache file, then mixes the tones into one
 * signed 8-bit buffer at 22050 samples per second to build an AudioSample. Times in milliseconds
 * become sample counts by multiplying by 22050 and dividing by 1000. trimSilence moves all delays
 * and the loop earlier, so it changes the output only if called before toSample.
 */
final class SoundEffect {

    final AudioSample toSample() {
        byte[] samples = mix();
        // Loop bounds in milliseconds become sample indices; for example, a loopStart of 500 gives
        // 11025.
        return new AudioSample(22050, samples, 22050 * loopStart / 1000, 22050 * loopEnd / 1000);
    }

    static final SoundEffect load(CacheArchive archive, int fileId,
                                  int groupId) {
        byte[] data = archive.getFileBytes(groupId, 5, fileId);
        if (data == null)
            return null;
        return new SoundEffect(new PacketBuffer(data));
    }

    private final byte[] mix() {
        int total = 0;
        for (int idx = 0; idx < 10; idx++) {
            // The buffer must reach the latest tone end, which is delay plus duration.
            if (tones[idx] != null && tones[idx].duration + tones[idx].delay > total)
                total = tones[idx].duration + tones[idx].delay;
        }
        if (total == 0)
            return new byte[0];
        byte[] mixed = new byte[22050 * total / 1000];
        for (int idx = 0; idx < 10; idx++) {
            if (tones[idx] != null) {
                int count = tones[idx].duration * 22050 / 1000;
                int offset = tones[idx].delay * 22050 / 1000;
                int[] values = tones[idx].synthesize(count, tones[idx].duration);
                for (int s = 0; s < count; s++) {
                    // Each tone value is shifted down 8 bits and added to what earlier tones left
                    // there. If the sum falls outside -128..127, v >> 31 is 0 or -1, so the xor
                    // gives 127 or -128.
                    int v = mixed[s + offset] + (values[s] >> 8);
                    // clamp to the signed 8-bit range
                    if ((v + 128 & ~0xff) != 0)
                        v = v >> 31 ^ 0x7f;
                    mixed[s + offset] = (byte) v;
                }
            }
        }
        return mixed;
    }

    private SoundTone[] tones;
    private int loopStart;
    private int loopEnd;

    final int trimSilence() {
        int min = 9999999;
        for (int idx = 0; idx < 10; idx++) {
            // Counts whole 20 ms steps before the earliest tone, or before the loop start if a
            // loop is set.
            if (tones[idx] != null && tones[idx].delay / 20 < min)
                min = tones[idx].delay / 20;
        }
        if (loopStart < loopEnd && loopStart / 20 < min)
            min = loopStart / 20;
        // Nothing is trimmed when there are no tones and no loop, or when the earliest start is
        // under 20 ms.
        if (min == 9999999 || min == 0)
            return 0;
        for (int idx = 0; idx < 10; idx++) {
            if (tones[idx] != null)
                tones[idx].delay -= min * 20;
        }
        if (loopStart < loopEnd) {
            loopStart -= min * 20;
            loopEnd -= min * 20;
        }
        return min;
    }

    private SoundEffect(PacketBuffer buffer) {
        tones = new SoundTone[10];
        for (int idx = 0; idx < 10; idx++) {
            // A nonzero byte marks a present tone, and the offset steps back so that decode reads
            // that byte itself.
            if (buffer.readUByte(20471) != 0) {
                buffer.offset--;
                tones[idx] = new SoundTone();
                tones[idx].decode(buffer);
            }
        }
        loopStart = buffer.readUShort((byte) -19);
        loopEnd = buffer.readUShort((byte) -51);
    }

    private SoundEffect() {
        tones = new SoundTone[10];
    }
}
