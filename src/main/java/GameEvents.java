/**
 * Placeholder event hooks: every method is empty and isFinished always returns false.
 */
class GameEvents
{
	boolean isFinished()
	{
		return(false);
	}

	void stopMusic()
	{
	}
	
	void startMusic()
	{
	}

	void update()
	{
	}

	void hide()
	{
	}

	void setVisible(boolean aFlag)
	{
	}

	void onHit()
	{
	}

	void onExit()
	{
	}

}
