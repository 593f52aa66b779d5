/*
 * Runs interaction commands from timers instead of input events, handling each interaction when it
 * is added. A TRIGGER_ONCE interaction runs its commands at once if its expression evaluates true.
 * An ON_TIME interaction is scheduled on one daemon Timer, created lazily and shared by every
 * task, with timing read from its PropertyExpression. Each run passes the broker a null event.
 */
package com.solterio.ashape.interaction;

import com.solterio.util.PropertyKey;

import java.util.Collection;
import java.util.Timer;
import java.util.TimerTask;

public class TimerInteractor extends AbstractInteractor
{
	public static final PropertyKey ON_TIME = PropertyKey.getKey("OnTime");

	public static final PropertyKey PROP_INITIAL_DELAY = PropertyKey.getKey("InitialDelay");
	public static final PropertyKey PROP_REPEAT_MILLIS = PropertyKey.getKey("RepeatMillis");
	public static final PropertyKey PROP_REPEAT_COUNT = PropertyKey.getKey("RepeatCount");

	protected final InteractionBroker broker;

	private Timer timer = null;

	private final class InteractionTask extends TimerTask
	{
		private int remainingRuns;
		private final Interaction interaction;

		public InteractionTask(Interaction interaction)
		{
			this(interaction, 0);
		}

		public InteractionTask(Interaction interaction, int runCount)
		{
			this.interaction = interaction;
			this.remainingRuns = runCount;
		}

		public void run()
		{
			broker.handleCommands(TimerInteractor.this, interaction.getCommandSet(), null);
			// remainingRuns counts extra runs: with runCount 2 the commands run three times, and
			// the decrement to -1 after the third run cancels the task; a one-shot task starts at
			// 0 and cancels after its single run.
			if (--remainingRuns < 0)
				cancel();
		}
	}

	public TimerInteractor(InteractionBroker broker, Collection interactions)
	{
		this.broker = broker;
		addInteractions(interactions);
	}

	public InteractionBroker getInteractionBroker()
	{
		return broker;
	}

	public Object getInteracted()
	{
		return timer;
	}

	public void addInteraction(Interaction interaction)
	{
		PropertyKey trigger = interaction.getTrigger();
		if (trigger == TRIGGER_ONCE) {
			if (interaction.evaluate(this) == false)
				return;
			broker.handleCommands(this, interaction.getCommandSet(), null);
		} else if (trigger == ON_TIME) {
			installInteraction(interaction);
		}
	}

	protected void installInteraction(Interaction interaction)
	{
		PropertyExpression e = (PropertyExpression) interaction.getExpression();
		// An absent initial delay means the first run is immediate; the casts require ON_TIME
		// interactions to carry a PropertyExpression, a Number delay and Integer repeat values.
		Number initialDelay = (Number) e.getProperty(PROP_INITIAL_DELAY, new Long(0));
		Integer repeatMillis = (Integer)e.getProperty(PROP_REPEAT_MILLIS, null);
		Integer repeatCount = (Integer)e.getProperty(PROP_REPEAT_COUNT, null);

		if (timer == null)
			timer = new Timer(true);

		if (repeatMillis != null) {
			int repeatCount2 = repeatCount != null ? repeatCount.intValue() : 0;
			timer.scheduleAtFixedRate(new InteractionTask(interaction, repeatCount2), initialDelay.longValue(), repeatMillis.longValue());
		} else {
			timer.schedule(new InteractionTask(interaction), initialDelay.longValue());
		}
	}
}
