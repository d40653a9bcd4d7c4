package com.jalridor.storganisertv.main.photoselectornew.polites;

/**
 * Thread that steps one Animation at a time and sleeps in wait() until activate or finish wakes
 * it.
 */
public class Animator extends Thread
{
	private GestureImageView view;

	private boolean running;
	private boolean active;
	private long lastTime;

	private Animation animation;

	public Animator(GestureImageView view, String name)
	{
		super(name);
		this.running = false;
		this.active = false;
		this.lastTime = -1;
		this.view = view;
	}

	@Override
	public void run()
	{
		running = true;
		while (running)
		{
			while (active && animation != null)
			{
				long newTime = System.currentTimeMillis();
				// The first step counts from the time set in activate.
				active = animation.update(view, newTime - lastTime);
				view.redraw();
				lastTime = newTime;

				// Waits in 32 ms slices for the frame to draw, so steps keep pace with drawing. An
				// interrupt stops the animation.
				while (active)
				{
					try
					{
						if (view.waitForDraw(32))
							break;
					}
					catch (InterruptedException e)
					{
						active = false;
					}
				}
			}

			synchronized (this)
			{
				// Rechecked under the lock so a finish during the loop ends the thread instead of
				// waiting, and an activate during the loop runs its animation instead of being
				// waited out.
				if (!running)
					break;
				try
				{
					if (!active || animation == null)
						this.wait();
				}
				catch (InterruptedException e)
				{
					
				}
			}
		}
	}

	public synchronized void finish()
	{
		running = false;
		active = false;
		this.notifyAll();
	}

	public void play(Animation animation)
	{
		if (active)
		{
			cancel();
		}
		this.animation = animation;
		activate();
	}

	public synchronized void activate()
	{
		lastTime = System.currentTimeMillis();
		active = true;
		this.notifyAll();
	}

	public void cancel()
	{
		active = false;
	}

}
