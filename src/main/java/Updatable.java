/**
 * Declares one update hook that receives the GameCanvas2 instance on each call.
 */
interface Updatable
{
    void update(GameCanvas2 game);

}
