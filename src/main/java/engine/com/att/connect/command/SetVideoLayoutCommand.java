/*
 * Forwards a video layout to the controller only when it is one of three listed layouts; any other
 * value is logged as an error and dropped.
 */
package engine.com.att.connect.command;

import com.att.connect.services.IMediaService;
import com.att.log.Logger2;
import engine.com.att.connect.ConnectController;

public final class SetVideoLayoutCommand implements Command
{
    private IMediaService.VideoLayout layout;
    private boolean enabled = true;

    public SetVideoLayoutCommand(IMediaService.VideoLayout layout)
    {
        this.layout = layout;
    }

    @Override
    public final void execute()
    {
        // Switching on a null layout throws NullPointerException, because an enum switch reads the
        // constant's ordinal.
        switch(layout)
        {
            case ALL_EQUAL_SIZE_SPEAKER:
            case LARGE_ACTIVE_SPEAKER:
            case SINGLE_ACTIVE_SPEAKER:
                ConnectController.InstanceHolder.instance.setVideoLayout(layout);
                break;
            default:
                Logger2.error(" not setting layout - unkown video layout=%s", layout);
                break;
        }
    }

    @Override
    public final boolean isEnabled()
    {
        return enabled;
    }
}
