package com.solterio.ashape.animation;

import com.solterio.util.MigUtil;
import com.solterio.util.io.IOUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Maps elapsed wall-clock time to a position in [0,1] and, through the function, to a tick in
 * [0,lastTick]. Position and tick are only computed when frozen, so callers read a consistent
 * snapshot.
 */
public class TimeLine implements Serializable, Cloneable {

	private final static Function DEFAULT_FUNCTION = new LinearFunction();

	public final static int REP_NONE = 0;
	public final static int REP_CYCLE = 1;
	public final static int REP_REVERSE = 2;

	/**
	 * The configuration fields are transient because serialization goes through the XML
	 * persistence delegate, not default field writing.
	 */
	protected final transient int duration;      // Total duration, in milliseconds, between full repeat cycles
	protected final transient int tickCount;     // Number of ticks (frames) per duration.
	protected final transient Function func;
	protected final transient int repeatType;
	protected final transient int repeatCount;
	protected final transient boolean isTimeBased;
	protected final transient int lastTick;

	private transient int repeatsDone = 0;
	private transient long startTime = -1;
	private transient int direction = 1;

	private transient long now;
	private transient double position = 0; 		   // Current position (0-1) in animation duration cycle
	private transient double currentTick = 0;     // Current tick with double precision within [0,lastTick].

	private transient int roundedTick = 0;        // Current tick rounded to the nearest integer.

	/**
	 * Both are null and are passed as the extra arguments to Function.solve.
	 */
	private final static Double SOLVE_ARG1 = null;
    private final static Double SOLVE_ARG2 = null;

    static {
		// The names must match the bean getters (getFunction, getTimeBased) so the XML encoder can
		// rebuild the object through the six-argument constructor.
		IOUtil.setDelegate(TimeLine.class, new DefaultPersistenceDelegate(new String[]{"duration", "tickCount", "repeatType", "repeatCount", "function", "timeBased"}));
	}

    public TimeLine(int duration, int tickCount) {
		this(duration, tickCount, REP_NONE, 0, DEFAULT_FUNCTION, true);
	}

	public TimeLine(int duration, int tickCount, Function func, boolean timeBased) {
		this(duration, tickCount, REP_NONE, 0, func, timeBased);
	}

	public TimeLine(int duration, int tickCount, int repeatType, int repeatCount) {
		this(duration, tickCount, repeatType, repeatCount, DEFAULT_FUNCTION, true);
	}

	/**
	 * Creates a time line.
	 *
	 * @param duration The total duration in milliseconds for the time line to run
	 * @param tickCount The total number of ticks inside the duration time
	 * @param repeatType REP_NONE, REP_CYCLE or REP_REVERSE
	 * @param repeatCount The number of repetitions
	 * @param func The function used for the time line
     * @param timeBased If true then it's a time based, if false it's a value based. If value based the function must be solvable.
	 */
	public TimeLine(int duration, int tickCount, int repeatType, int repeatCount, Function func, boolean timeBased) {
		// A value based line needs solve() to turn a tick value back into a position in time.
		if (!timeBased && !func.isSolvable())
			throw new IllegalArgumentException("If value based the function must be solvable!");
		this.duration = duration;
		this.tickCount = tickCount;
		// With tickCount 11, lastTick is 10 and ticks run 0..10. A tickCount of 1 makes lastTick 0
		// and divisions by it give infinity or NaN.
		this.lastTick = tickCount - 1;
		this.func = func;
		this.repeatType = repeatType;
		this.repeatCount = repeatCount;
        isTimeBased = timeBased;
	}

	public synchronized void play(Double pos, Integer dir) {
		apply(pos, dir, true);
	}

	public synchronized void pause(Double pos, Integer dir) {
		apply(pos, dir, false);
	}

	private void apply(Double pos, Integer dir, boolean play) {
		// Must start unfrozen, so the freeze below is the outermost level and setPosition sees
		// freezeCount exactly 1.
		assertNotFrozen();
		freezeValues();
		if (dir != null) {
			direction = dir.intValue();
		}
		if (pos != null) {
			setPosition(pos.doubleValue());
		}
		setStartTime(play);
		unfreezeValues();
    }

	/**
	 * Sets the start time.
	 * @param playing If true the start time will get adjusted with respect to the duration so that the time line looks to have played for the same amount of time as the animation is at the current position. If false the time line is stopped.
	 */
	private void setStartTime(boolean playing) {
		freezeValues();
		if (playing) {
			// The start time is back-dated so that elapsed time matches the position. For example,
			// a duration of 1000, position 0.25 and direction 1 give startTime = now - 250. With
			// direction -1 the start time lies ahead of now, and the negated elapsed time again
			// gives position 0.25.
			startTime = (long)(now - duration * position * direction + 0.5);
		} else {
			startTime = -1;
			// Stopping also resets the repeat counter, so the next play gets the full repeatCount
			// again.
			repeatsDone = 0;
		}
		unfreezeValues();
	}


	/**
	 * Gets the delay, in milliseconds, to the next tick.
	 * <p>
	 * If the timeline has not been started, or no non-negative solution is found when value based, it will return <code>null</code>
	 *
	 * @return Delay in milliseconds from NOW to the next tick in the right direction.
	 */
	public synchronized Integer getDelayToNextTick() {
		Integer ret = null;
		freezeValues();

		if (startTime != -1) {
			// This is the position of the neighbouring tick in the current direction. It can fall
			// outside [0,1] at either end.
			double checkPos = (roundedTick + direction) / (double)lastTick;

			if (isTimeBased) {
				// Time based lines treat ticks as evenly spaced in position. For example, a
				// duration of 1000, lastTick 10, roundedTick 3, direction 1 and position 0.31 give
				// checkPos 0.4 and a delay of 90.
				int delay = (int)(duration * (checkPos - position) + 0.5);
				ret = new Integer(Math.abs(delay));
			} else {

				// Clean up necessary since float precision makes rounding impossible
				if (checkPos < 0.00001)
					checkPos = 0;
				else if (checkPos > 0.99999)
					checkPos = 1.0;

				// Use the first solution that lies ahead in the current direction
				double[] solutions = func.solve(checkPos, SOLVE_ARG1, SOLVE_ARG2);
				for (int i = 0; i < solutions.length; i++) {
					// Multiplying by direction makes the delay non-negative only for solutions
					// ahead in the direction of play. The first such solution is used.
					int delay = (int)(duration * (solutions[i] - position) + 0.5) * direction;
					if (delay >= 0) {
						ret = new Integer(delay);
						break;
					}
				}
			}
		}
		unfreezeValues();
		return ret;
	}

	/**
	 * Gets the current tick. The tick is a double value within [0,getLastTick()]
	 * @return The current tick position <code>double</code> value
	 */
	public synchronized double getCurrentTick() {
		freezeValues();
		double ret = currentTick;
		unfreezeValues();
		return ret;
	}

	/**
	 * Gets the last tick for the current direction.
	 * @return The last tick position <code>double</code> value
	 */
	public synchronized double getLastTick() {
		// Returns 0 when playing backwards, since that is where the line ends.
		return direction == 1 ? lastTick : 0;
	}

    /**
	 * Sets the position for the time line.
	 */
	private void setPosition(double pos) {
		// Requires exactly one freeze level. Releasing and taking the freeze again recomputes
		// position-derived values. The start time is cleared so freezeValues keeps the given
		// position; apply sets the start time again right after.
		if (freezeCount != 1) throw new IllegalStateException("setPosFz can only be called when the values are frozen!");
		startTime = -1;
		position = pos;
        unfreezeValues();

		freezeValues();
	}

	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof TimeLine)) return false;

		TimeLine other = (TimeLine) obj;
		return (duration == other.duration &&
				repeatCount == other.repeatCount &&
				repeatType == other.repeatType &&
				tickCount == other.tickCount &&
				MigUtil.equals(func, other.func));
	}

	private transient int freezeCount;

	/**
	 * Recalculates the values and freezes them until {@link #unfreezeValues()} is called.
	 */
	public synchronized void freezeValues() {

		// Only the outermost freeze recalculates. Nested freezes keep the same snapshot and "now".
		if (freezeCount++ != 0) return;

		now = System.currentTimeMillis();

		if (startTime != -1) {
			position = (now - startTime) / (double)duration;
			if (direction == -1) position = -position;

			// These two ifs just clean up the position so that it's not having really small values above 1 or below 0.
			if (position > 1 && position < 1.000001) position = 1;
			if (position < 0 && position > -0.000001) position = 0;

			// Must run before clamping so that an overshoot can wrap into a new cycle instead of
			// stopping.
			handleRepeat();

			// An overshoot that the repeat handling did not consume ends the run. The line stops
			// at the end it reached.
			if (position > 1) {
				position = 1;
				startTime = -1;
				repeatsDone = 0;
			} else if (position < 0) {
				position = 0;
				startTime = -1;
				repeatsDone = 0;
			}
		}

		// The result is clamped because functions may overshoot [0,1]. Rounding at .5 gives the
		// nearest tick.
		currentTick = func.f(position) * lastTick;
		if (currentTick < 0) {
			currentTick = 0;
		} else if (currentTick > lastTick) {
			currentTick = lastTick;
		}
		roundedTick = (int)(currentTick + 0.5);
	}

	/**
	 * Releases one level of freezing set by {@link #freezeValues()}.
	 */
	public synchronized void unfreezeValues() {
		if (freezeCount < 1) throw new IllegalStateException("Can't unfreeze not frozen time line!");
		freezeCount--;
	}

	public synchronized boolean isFrozen() {
		return freezeCount > 0;
	}

	private void assertNotFrozen() {
		if (isFrozen()) throw new IllegalStateException("Operation illegal when values are frozen!");
	}

	private void handleRepeat() {
		// Nothing happens when there is no repeat or when all repeats are used. The caller then
		// clamps and stops.
		if (repeatType == REP_NONE || repeatsDone >= repeatCount) return;

		// Valid range
		if (position >= 0 && position <= 1) return;

		if (position < 0.5) {
			// REP_CYCLE jumps to the opposite end. REP_REVERSE stays at the end just passed and
			// turns around. Any overshoot beyond the end is dropped.
			position = repeatType == REP_CYCLE ? 1 : 0;
		} else {
			position = repeatType == REP_CYCLE ? 0 : 1;
		}
		direction = position == 0 ? 1 : -1;

		// This is called while frozen (freezeCount above 0), so its own freeze and unfreeze only
		// nest and do not recalculate.
		setStartTime(true);
		repeatsDone++;
	}

	public int getDuration() {
		return duration;
	}

	public int getTickCount() {
		return tickCount;
	}

	public int getRepeatType() {
		return repeatType;
	}

	public int getRepeatCount() {
		return repeatCount;
	}

	public Function getFunction() {
		return func;
	}

    public boolean isTimeBased() {
        return isTimeBased;
    }

    public boolean getTimeBased() {
        return isTimeBased();
    }

	/**
	 * For testing/debugging
	 */
	public void showTimelineFrame() {
		int FRAME_W = 700;
		int FRAME_H = 700;

		JFrame mainFrame = new JFrame("Time Line");
		mainFrame.setSize(FRAME_W, FRAME_H);
		mainFrame.setLocationRelativeTo(null);

		mainFrame.getContentPane().add(new JPanel() {
			@Override
			protected void paintComponent(Graphics g) {
				int width = getWidth();
				int height = getHeight();
				Graphics2D g2d = (Graphics2D)g;
				g2d.setColor(Color.WHITE);
				g2d.fill(getBounds());
				g2d.setColor(Color.BLACK);

				for (double p = 0; p <= 1; p += 0.001) {
					g2d.fillRect((int)Math.round(p * width), height - (int)Math.round(func.f(p) * height), 1, 1);
				}

                int diam = 8;

                if (isTimeBased) {
                    for (int i = 0; i < tickCount; i++) {
                        // Marks the times at which each evenly spaced tick value is reached.
                        // tickCount must be at least 2 to avoid dividing by zero.
                        double[] ticks = func.solve(((double)1/(tickCount -1))*i, null, null);
                        for (int j = 0; j < ticks.length; j++) {
                            g2d.fillRect((int)Math.round(ticks[j] * width) - diam/2, height - Math.round(((float)i / (tickCount-1)) * height) - diam/2, diam, diam);
                        }
                    }
                } else {
                    for (int i = 0; i < tickCount; i++) {
                        double ph = (float)i / (tickCount-1);
                        g2d.fillRect((int)Math.round(ph * width) - diam/2, height - (int)Math.round(func.f(ph) * height) - diam/2, diam, diam);
                    }
                }
			}
		});

		mainFrame.setVisible(true);
	}

	protected Object clone() {
		// Only the configuration is copied. Play state, direction and freeze count start fresh.
		return new TimeLine(duration, tickCount, repeatType, repeatCount, func.cloneFunction(), isTimeBased);
	}

	// ---------------
	// Serialization
	// ---------------

	private Object readResolve() throws ObjectStreamException {
		return IOUtil.getSerializedObject(this);
	}

	private static final long serialVersionUID = 1;

	private void writeObject(ObjectOutputStream out) throws IOException {
		// Subclasses write nothing here, so they need their own serialization.
		if (getClass() == TimeLine.class) {
			IOUtil.writeAsXML(out, this);
		}
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// readResolve then swaps this empty shell for the object decoded from XML.
		IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
	}

}
