package com.solterio.ashape.animation;

import com.solterio.ashape.animation.animations.Animation;
import com.solterio.ashape.interaction.AnimatorCommand;
import com.solterio.ashape.interaction.DefaultInteractionBroker;
import com.solterio.ashape.interaction.Interactor;
import com.solterio.util.MigUtil;
import com.solterio.util.PropertyKey;
import com.solterio.util.command.DefaultCommand;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.util.IdentityHashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A class that animates a specific property using an animation. The property values of the target are overridden with
 * the object values given by the animation, by sending override commands to the interaction broker of the interactor.
 * <p>
 * <b>Note that this will not change the underlying model, but will make it look like that the model have changed</b>
 */
public class OverrideAnimator extends Animator {

    public static final int CMD_FORWARD = 1000;
    public static final int CMD_BACKWARD = 1001;
    public static final int CMD_STOP = 1002;

    private final transient TimeLine timeLine;
    private final transient PropertyKey property;
    private final transient String target;
    private final transient Integer id;

    /**
     * Created lazily as a daemon Timer, so it never keeps the JVM alive. It is shared by all
     * interactors of this animator.
     */
    private transient Timer timer = null;
    /**
     * One task per interactor, keyed by identity so interactors that are equal but distinct never
     * share a task.
     */
    IdentityHashMap tasks = new IdentityHashMap(); // Interactor -> TimerTask

    private static final long serialVersionUID = 1;

    static {
        IOUtil.setDelegate(OverrideAnimator.class, new DefaultPersistenceDelegate(new String[]{
                "animation",
                "timeLine",
                "property",
                "target",
                "minFps",
                "maxFps"}));
    }


    /**
     * Creates a new animator using the given values.
     *
     * @param animation    The animation to animate with
     * @param timeLine     The timeline to use
     * @param propertyName The property that the animation should change
     * @param targetName   The target that the animation will change.
     */
    public OverrideAnimator(Animation animation, TimeLine timeLine, String propertyName, String targetName) {
        this(animation, timeLine, PropertyKey.getKey(propertyName), targetName);
    }

    /**
     * Creates a new animator using the given values.
     *
     * @param animation  The animation to animate with
     * @param timeLine   The timeline to use
     * @param property   The property that the animation should change
     * @param targetName The target that the animation will change.
     */
    public OverrideAnimator(Animation animation, TimeLine timeLine, PropertyKey property, String targetName) {
        this(animation, timeLine, property, targetName, null, null);
    }

    /**
     * Creates a new animator using the given values.
     *
     * @param animation    The animation to animate with
     * @param timeLine     The timeline to use
     * @param propertyName The property that the animation should change
     * @param targetName   The target that the animation will change.
     * @param minFPS       The minimum frames per second, which sets the maximum delay between frames. If <code>null</code>
     *                     there is practically no maximum delay.
     * @param maxFPS       The maximum frames per second, which sets the minimum delay between frames. If <code>null</code>
     *                     a minimum delay of 10 ms is used.
     */
    public OverrideAnimator(Animation animation, TimeLine timeLine, String propertyName, String targetName,
                            Integer minFPS, Integer maxFPS) {
        this(animation, timeLine, PropertyKey.getKey(propertyName), targetName, minFPS, maxFPS);
    }

    /**
     * Creates a new animator using the given values.
     *
     * @param animation  The animation to animate with
     * @param timeLine   The timeline to use
     * @param property   The property that the animation should change
     * @param targetName The target that the animation will change.
     * @param minFPS     The minimum frames per second, which sets the maximum delay between frames. If <code>null</code>
     *                   there is practically no maximum delay.
     * @param maxFPS     The maximum frames per second, which sets the minimum delay between frames. If <code>null</code>
     *                   a minimum delay of 10 ms is used.
     */
    public OverrideAnimator(Animation animation, TimeLine timeLine, PropertyKey property, String targetName,
                            Integer minFPS, Integer maxFPS) {
        super(animation, minFPS, maxFPS);
        if (timeLine == null || property == null || targetName == null)
            throw new IllegalArgumentException("null argument! timeline:" + timeLine + ", target: " + targetName + ", property: " + property);
        this.property = property;
        this.target = targetName;
        this.timeLine = timeLine;
        // Used as the override key so that removal affects only overrides added by this animator.
        // Identity hashes are not guaranteed unique.
        this.id = new Integer(System.identityHashCode(this));
    }


    public boolean executeCommand(AnimatorCommand command, Interactor interactor) {
        // A pending frame is cancelled before changing direction. A cancelled TimerTask cannot be
        // scheduled again, which is why schedule() always submits a copy.
        AnimationTask at = taskFor(interactor);
        at.cancel();
        TimeLine timeLine = at.getTimeLine();

        switch (command.getAnimatorCommand()) {

            case CMD_FORWARD:
                // +1 plays toward the last tick and -1 plays back toward tick 0.
                timeLine.play(null, new Integer(1));
                schedule(at);
                return true;

            case CMD_BACKWARD:
                timeLine.play(null, new Integer(-1));
                schedule(at);
                return true;

            case CMD_STOP:
                // Stop removes the override and returns false, but leaves the timeline where it
                // is.
                interactor.getInteractionBroker().handleCommands(interactor,
                        new DefaultCommand(DefaultInteractionBroker.CMD_REMOVE_OVERRIDE, null, id, null),
                        null);
                return false;

            default:
                throw new IllegalArgumentException("Unknown command: " + command.getAnimatorCommand());
        }
    }


    public TimeLine getTimeLine() {
        return timeLine;
    }

    public PropertyKey getProperty() {
        return property;
    }

    public String getTarget() {
        return target;
    }

    private Integer computeDelay(TimeLine timeLine) {
        Integer timeLineDelay = timeLine.getDelayToNextTick();
        if (timeLineDelay == null)
            return null;

        int minDelay = getMinDelay();
        int maxDelay = getMaxDelay();
        // Clamps the timeline's delay into [minDelay, maxDelay]. With defaults 10 and 1073741813,
        // a delay of 5 becomes 10 and a delay of 40 stays 40.
        return timeLineDelay > minDelay ? (timeLineDelay < maxDelay ? timeLineDelay : new Integer(maxDelay)) : new Integer(minDelay);
    }

    private void schedule(AnimationTask task)
    {
        TimeLine timeLine = task.getTimeLine();
        // A null delay means the timeline has no next tick. Ending at tick 0, after playing
        // backward, removes the override so the real value shows again. Ending at the last tick
        // keeps the final override.
        Integer delay = computeDelay(timeLine);
        if (delay != null) {
            if (timer == null)
                timer = new Timer(true);
            AnimationTask next = task.copy();
            tasks.put(task.interactor, next);
            timer.schedule(next, delay.longValue());
        }
        else if (timeLine.getCurrentTick() == 0)
            task.removeOverride();
    }

    private AnimationTask taskFor(Interactor interactor) {
        AnimationTask at = (AnimationTask) tasks.get(interactor);

        if (at == null) {
            // Each interactor gets its own clone of the timeline so that several interactors
            // animate independently.
            at = new AnimationTask(id, interactor, (TimeLine) timeLine.clone());
            tasks.put(interactor, at);
        }
        return at;
    }

    private class AnimationTask extends TimerTask {
        private final Interactor interactor;
        private final TimeLine timeLine;
        private final Object id;

        public AnimationTask(Object id, Interactor interactor, TimeLine timeLine) {
            this.id = id;
            this.interactor = interactor;
            this.timeLine = timeLine;
        }

        /**
         * Runs on the Timer's background thread, so broker commands are issued from that thread.
         */
        public void run() {
            double currentTick = timeLine.getCurrentTick();
            double lastTick = timeLine.getLastTick();
            long now = System.currentTimeMillis();
            // Skip frames that run too late, except the last one
            if (currentTick == lastTick || (now - scheduledExecutionTime() < 100)) {
                // Progress is currentTick / (tickCount - 1). For example, with 11 ticks, tick 5
                // gives 0.5.
                Object v = getAnimation().getObject((float) (currentTick / (timeLine.getTickCount() - 1)));
                interactor.getInteractionBroker().handleCommands(interactor,
                        new DefaultCommand(id, DefaultInteractionBroker.CMD_ADD_OVERRIDE, getProperty(), v, getTarget()),
                        null);
            }
            // Schedules a copy of itself for the next tick. The copy shares this timeline, so
            // progress carries on.
            OverrideAnimator.this.schedule(this);
        }

        public void removeOverride() {
            interactor.getInteractionBroker().handleCommands(interactor,
                    new DefaultCommand(this.id, DefaultInteractionBroker.CMD_REMOVE_OVERRIDE, getProperty(), null, getTarget()), null);
        }

        public TimeLine getTimeLine() {
            return this.timeLine;
        }

        public AnimationTask copy() {
            // Keeps the same timeline object, so the task stored in the map still sees current
            // progress after a copy runs.
            return new AnimationTask(this.id, this.interactor, this.timeLine);
        }
    }


    public boolean equals(Object obj) {
        // Adds the timeline to the Animator comparison. Property and target are not compared.
        if (!super.equals(obj))
            return false;
        OverrideAnimator a = (OverrideAnimator) obj;
        return MigUtil.equals(this.timeLine, a.timeLine);
    }

    // ************************************************
    // Persistence Delegate and Serialization
    // ************************************************

    private Object readResolve() throws ObjectStreamException {
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        if (getClass() == OverrideAnimator.class)
            IOUtil.writeAsXML(out, this);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
    }
}
