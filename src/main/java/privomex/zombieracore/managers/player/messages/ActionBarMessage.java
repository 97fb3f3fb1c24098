/*
 * Holds a pending action-bar text for a named player. doTick returns the text and counts one
 * delivery, and the manager drops the message once ticked exceeds ticks, which defaults to 5.
 */
package privomex.zombieracore.managers.player.messages;

public class ActionBarMessage {

    public String player;
    public Integer ticks = 5;
    public Integer ticked = 0;
    private final String msg;

    public ActionBarMessage(String player, String msg, Integer ticks) {
        this.player = player;
        this.msg = msg;
        this.ticks = ticks;
    }
    public ActionBarMessage(String player, String msg) {
        this.player = player;
        this.msg = msg;
    }

    public String doTick() {
        ticked++;
        return this.msg;
    }



}
