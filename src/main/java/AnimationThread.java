/**
	Thread that exists solely for the purpose of
	animating a JTrack.
*/
class AnimationThread extends Thread
{
	/**
		The object to animate.  This must be the
		object that contains the Map object, since
		some level of redrawing is needed.
	*/
	JTrack jtrack;

	/**
		The nominal delay between frames.  This is
		in ms (milli-seconds).
	*/
	int delay;
	
	/**
		Create an animation thread for the specified object.
		@param jtrack The object to animate.
	*/
	AnimationThread(JTrack jtrack)
	{
		this.jtrack = jtrack;
		delay = 0;
	}
	
	void delay(int delay)
	{
		this.delay = delay;
	}

	/**
		The meat of the object.	
	*/
	public void run()
	{
		int d = delay;
		boolean bQuit = false;
		
		while (bQuit == false)
		{
			Map curMap = jtrack.getVisMap();
			
			if (curMap != null)
			{
				curMap.animate(jtrack);
				
				jtrack.animRedrawMap();
			
				// The last frame is held longer: four times the delay, but at least 1000 ms. A 200
				// ms delay holds 1000 ms; a 400 ms delay holds 1600 ms.
				if (curMap.curImg == curMap.ianimEnd)
					if (4*delay > 1000)
						d = 4*delay;
					else
						d = 1000;
				else
					d = delay;
			}
			
			try
			{
				currentThread().sleep(d);	
			}
			catch (Exception e)
			{
				// Any exception from sleep, including an interrupt, ends the loop, and this is the
				// only place the loop is told to stop.
				bQuit = true;
			}

		}
	}
}
