package com.solterio.ashape.animation;

import com.solterio.ashape.animation.animations.Animation;
import com.solterio.ashape.interaction.AnimatorCommand;
import com.solterio.ashape.interaction.Interactor;
import com.solterio.util.MigUtil;

import java.io.Serializable;

// A common superclass for all animation implementations.
public abstract class Animator implements Serializable {

    /**
     * Transient because subclasses persist through their XML persistence delegates instead of
     * default serialization.
     */
    private final transient Animation animation;
    private final transient Integer maxFps;
    private final transient Integer minFps;
    private final transient int minDelay;
    private final transient int maxDelay;

    private static final long serialVersionUID = 1;

    protected Animator(Animation animation, Integer minFps, Integer maxFps) {
        if (animation == null)
            throw new IllegalArgumentException("Illegal null animation!");
        this.animation = animation;
        this.minFps = minFps;
        this.maxFps = maxFps;
        // Delay in ms is round(1000 / fps). For example, maxFps 30 gives 33 and 60 gives 17. A
        // null maxFps gives 10 ms. A null minFps gives a huge delay that acts as no upper limit.
        // An fps of 0 divides to Infinity, which the int cast turns into Integer.MAX_VALUE.
        this.minDelay = maxFps == null ? 10 : (int) ((double) 1000 / (double) maxFps + 0.5);
        this.maxDelay = minFps == null ? 1073741813 : (int) ((double) 1000 / (double) minFps + 0.5);
    }

    /**
     * Executes an animator command for the given interactor.
     *
     * @param animatorCommand The animation command to execute
     * @param source          The interactor that "sent" the command.
     * @return An implementation specific result of the command.
     */
    public abstract boolean executeCommand(AnimatorCommand animatorCommand, Interactor source);

    /**
     * The animation to execute
     *
     * @return The animation. Never null.
     */
    public Animation getAnimation() {
        return animation;
    }

    public Integer getMinFps() {
        return minFps;
    }

    public Integer getMaxFps() {
        return maxFps;
    }

    public int getMinDelay() {
        return minDelay;
    }

    public int getMaxDelay() {
        return maxDelay;
    }

    /**
     * The delays are derived from the fps values, so comparing the animation and fps values is
     * enough.
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof Animator))
            return false;
        Animator a = (Animator) obj;
        return MigUtil.equals(this.animation, a.animation) &&
                MigUtil.equals(this.minFps, a.minFps) &&
                MigUtil.equals(this.maxFps, a.maxFps);
    }

}
