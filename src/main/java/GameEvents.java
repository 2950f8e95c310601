class GameEvents
{
	boolean isFinished()
	{
		return(false);
	}

	void reset()
	{
	}
	
	void pause()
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
