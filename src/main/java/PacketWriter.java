/**
 * Plays a loaded event sequence into a MidiSink from a background thread. The constructor opens
 * and silences the sink, then hands itself to the TaskRunner, whose thread runs run(): every 100
 * ms it calls drainDue, which dispatches each track event whose time falls inside a window ahead
 * of the sink's latency. dispatch decodes an event and writeRecord packs it into a shared int
 * buffer, written to the sink when full and at the end of each pass. Most fields are static, so
 * every instance shares the sink, buffer and tick.
 */
final class PacketWriter extends Engine implements Runnable
{

    /**
     * Loads data, sets looping and restarts the tick count at zero. Only when i is 13701 does it
     * go on to reset the sink, send the volume event at tick zero and play each track's leading
     * zero-delta events at once. It is synchronized with drainDue, so a background pass never sees
     * a half-loaded sequence.
     */
    final synchronized void processBatch(int i, byte data[], int volume, boolean loop)
    {
        try
        {
            scheduler.load(data);
            looping = loop;
            lastTick = 0;
            if(i != 13701)
            {
                return;
            }
            outputStream.reset((byte)12);
            sendEvent((long)lastTick, volume, 0, 0);
            boolean allAtStart = true;
            int trackCount = scheduler.getTrackCount();
            for(int track = 0; track < trackCount; track++)
            {
                // Loading before reading and saving after leaves the reader at the first event
                // with a nonzero delta, where drainDue resumes.
                scheduler.loadTrack(track);
                while(!scheduler.isTrackEnd())
                {
                    scheduler.readDelta(track);
                    if(scheduler.trackTicks[track] != 0)
                    {
                        allAtStart = false;
                        break;
                    }
                    dispatch(track, 0L, (byte)-83);
                }
                scheduler.saveTrack(track);
            }

            // Every track ended with no time elapsing: a looping sequence throws, and a
            // non-looping one is silenced and cleared.
            if(allAtStart)
            {
                if(looping)
                {
                    throw new RuntimeException();
                }
                silence((long)lastTick, 0);
                scheduler.clear();
            }
            flushBuffer(-12);
            return;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
    }

    /**
     * Sets the shared stop flag, then polls every 20 ms until run() clears it or has set ended,
     * and only then closes the sink. The lock is held only for each check, so run() can still take
     * it.
     */
    final void shutdown(int i)
    {
        try
        {
            synchronized(this)
            {
                stopRequested = true;
            }
            int check = -125 / ((i + 13) / 33);
            // wait until run() has seen the request and cleared it, or has ended on an error
            do
            {
                synchronized(this)
                {
                    if(!stopRequested || ended)
                    {
                        // After an error run() no longer clears the flag, so it is cleared here to
                        // keep a later loop from stopping at once.
                        stopRequested = false;
                        break;
                    }
                }
                Clock.sleep(20L, 1);
            } while(true);
            outputStream.close(-10259);
            return;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
    }

    /**
     * Only drainDue runs under the lock; the sleep is outside it, so the synchronized methods can
     * run between passes.
     */
    public final void run()
    {
        try
        {
            try
            {
                do
                {
                    synchronized(this)
                    {
                        if(stopRequested)
                        {
                            stopRequested = false;
                            return;
                        }
                        drainDue((byte)49);
                    }
                    Clock.sleep(100L, 1);
                } while(true);
            }
            catch(Exception exception)
            {
                synchronized(this)
                {
                    ended = true;
                }
                ErrorReporter.report(12541, null, exception);
            }
            return;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
    }

    private static final void flushBuffer(int i)
    {
        try
        {
            int check = 19 % ((-51 - i) / 38);
            if(bufferLength <= 0)
            {
                return;
            }
            outputStream.write(buffer, bufferLength);
            bufferLength = 0;
            return;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
    }

    final synchronized void finish(byte guard)
    {
        try
        {
            outputStream.reset((byte)12);
            silence((long)lastTick, 0);
            outputStream.write(buffer, bufferLength);
            bufferLength = 0;
            scheduler.clear();
            if(guard == 105)
            {
                return;
            }
            run();
            return;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
    }

    final synchronized void enqueue(int fade, byte guard, int volume)
    {
        try
        {
            int check = 10 / ((guard + 75) / 40);
            sendEvent((long)lastTick, volume, fade, 0);
            return;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
    }

    /**
     * Appends a record of two ints: time minus lastTick, then status, data1 shifted left 8 and
     * data2 shifted left 16 joined by GameObjectDef.bitOr. With lastTick 200 and time 250 the
     * first int is 50. A guard of -109 or higher writes nothing.
     */
    private static final void writeRecord(int data1, int data2, int time, byte guard, int status)
    {
        try
        {
            if(guard >= -109)
            {
                return;
            }
            if(buffer.length <= bufferLength)
            {
                outputStream.write(buffer, bufferLength);
                bufferLength = 0;
            }
            // delta since the previous record, then status and both data bytes packed into one int
            buffer[bufferLength++] = time - lastTick;
            lastTick = time;
            buffer[bufferLength++] = GameObjectDef.bitOr(data2 << 16, GameObjectDef.bitOr(status, data1 << 8));
            return;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
    }

    final synchronized void writeAndFlush(int fade, byte guard)
    {
        try
        {
            enqueue(fade, (byte)-20, lastTick);
            int check = -124 / ((52 - guard) / 36);
            outputStream.write(buffer, bufferLength);
            bufferLength = 0;
            return;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
    }

    final void writeFrame(int status, int data1, int data2, long time)
    {
        try
        {
            writeRecord(data1, data2, (int)time, (byte)-122, status);
            return;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
    }

    /**
     * The sink is opened, reset and silenced before runner.start hands this object over, so the
     * first pass writes to a ready sink.
     */
    PacketWriter(TaskRunner runner, MidiSink sink)
    {
        try
        {
            scheduler = new SequenceReader();
            outputStream = sink;
            outputStream.open((byte)-124);
            outputStream.reset((byte)12);
            silence((long)lastTick, 0);
            outputStream.write(buffer, bufferLength);
            bufferLength = 0;
            runner.start(0, this, 10);
            return;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
    }

    /**
     * A readEvent result of 1 applies a tempo change, and values without bit 128 are skipped.
     * Otherwise tickTime becomes ticks by dividing by tickLength * 1000, so 5,000,000 / (50 *
     * 1000) = 100. The event is then split into fields and written unless isFiltered rejects it.
     */
    private final void dispatch(int track, long tickTime, byte guard)
    {
        try
        {
            if(guard >= -81)
            {
                writeAndFlush(-30, (byte)-2);
            }
            int event = scheduler.readEvent(track);
            if(event == 1)
            {
                scheduler.applyTempo();
                return;
            }
            if((event & 128) == 0)
            {
                return;
            }
            int time = (int)(tickTime / (scheduler.tickLength * 1000));
            int data1 = (event & 65324) >> 8;
            int status = event & 255;
            int data2 = (event & 16722989) >> 16;
            if(isFiltered(status, data1, data2, time))
            {
                return;
            } else
            {
                writeRecord(data1, data2, time, (byte)-118, status);
                return;
            }
        }
        catch(RuntimeException e)
        {
            throw e;
        }
    }

    /**
     * Returns at once if no sequence is loaded. Otherwise it takes tracks from nextTrack and
     * dispatches them until the chosen track's next event lies past limit, then flushes. With
     * lastTick 1000, latency 50 and tickLength 10, limit is (200 + 1000 - 50) * 10000 =
     * 11,500,000.
     */
    final synchronized void drainDue(byte guard)
    {
        try
        {
            if(!scheduler.isLoaded())
            {
                return;
            }
            long limit = (long)(200 + lastTick - outputStream.getLatency(30197)) * (scheduler.tickLength * 1000);
            int track;
            long time;
            int tick;
            do
            {
                track = scheduler.nextTrack();
                tick = scheduler.trackTicks[track];
                time = scheduler.getTickTime(tick);
                if(limit < time)
                {
                    int check = -39 / ((guard + 16) / 49);
                    flushBuffer(13);
                    return;
                }
                do
                {
                    // Continues only while readDelta leaves the track on the same tick, so
                    // zero-delta events go out together.
                    if(tick != scheduler.trackTicks[track])
                    {
                        break;
                    }
                    scheduler.loadTrack(track);
                    dispatch(track, time, (byte)-83);
                    if(scheduler.isTrackEnd())
                    {
                        scheduler.saveTrack(track);
                        // When the last track ends, a looping sequence restarts from this time;
                        // otherwise the sink is silenced here and the reader cleared.
                        if(scheduler.allTracksEnded())
                        {
                            if(looping)
                            {
                                scheduler.restart(time);
                            } else
                            {
                                silence((long)(int)(time / (scheduler.tickLength * 1000)), 0);
                                scheduler.clear();
                                flushBuffer(87);
                                return;
                            }
                        }
                        break;
                    }
                    scheduler.readDelta(track);
                    scheduler.saveTrack(track);
                } while(true);
            } while(true);
        }
        catch(RuntimeException e)
        {
            throw e;
        }
    }

    private SequenceReader scheduler;
    /**
     * Static like looping, the sink, lastTick and buffer, so shared by all instances; scheduler
     * and ended belong to one.
     */
    static private boolean stopRequested;
    private boolean ended;
    static private boolean looping;
    static private MidiSink outputStream;
    /**
     * Tick of the last written record; later deltas are measured from it.
     */
    static private int lastTick;
    static private int buffer[] = new int[256];
    static private int bufferLength;

}
