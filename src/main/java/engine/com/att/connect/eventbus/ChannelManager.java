/*
 * Process-wide holder for the audio, auxiliary audio and video channels. Each channel is wrapped
 * in a PriorityChannel and registered with a BandwidthManager that uses a ThresholdPolicy and the
 * priority comparator. Adding a channel first drops any previous wrapper in that slot from the
 * registry. Removing a channel matches the raw channel by identity and clears its slot. Close
 * events from the registry reach listeners through EventDispatcher instances, and status queries
 * label each registry entry with a short slot name.
 */
package engine.com.att.connect.eventbus;

import com.att.bandwidth.BandwidthManager;
import com.att.bandwidth.Channel;
import com.att.bandwidth.ChannelCloseHandler;
import com.att.bandwidth.ChannelRegistry;
import com.att.bandwidth.ThresholdPolicy;
import com.att.connect.VideoBufferPolicy;
import com.att.log.Logger2;

import java.util.Comparator;
import java.util.Map;

import net.jcip.annotations.ThreadSafe;

/**
 * Keeps references to channels and manages channel state.
 */
@ThreadSafe public enum ChannelManager {
	/**
	 * The single enum constant makes every caller share these fields.
	 */
	instance;

	/**
	 * Volatile slots, so readers see a newly assigned or cleared wrapper without locking.
	 */
	public volatile PriorityChannel auxAudioChannel;
	public volatile PriorityChannel audioChannel;
	public volatile PriorityChannel videoChannel;

	/**
	 * Passed to the registry, so channels are ordered there by ascending PriorityChannel priority.
	 */
	private Comparator<Channel> channelOrder = new ChannelComparator(this);

	public ChannelRegistry channelRegistry = new BandwidthManager(new ThresholdPolicy(), channelOrder);
	public EventDispatcher audioDispatcher = new EventDispatcher();
	public EventDispatcher auxDispatcher = new EventDispatcher();

	public EventDispatcher eventDispatcher = new EventDispatcher();

	/**
	 * -1 means no size has been set; applyBufferSize does nothing while it stays -1.
	 */
	public volatile int bufferSizeKb = -1;

  public final boolean isAudioActive() {
		// The volatile field is read once into a local, so the null check and the call use the
		// same wrapper even if the slot is cleared meanwhile.
		PriorityChannel audio = audioChannel;
		return audio != null && audio.consumeRequest();
  }

  public final boolean isAuxAudioActive() {
		PriorityChannel auxAudio = auxAudioChannel;
		return auxAudio != null && auxAudio.consumeRequest();
  }

	public final boolean isVideoActive() {
		PriorityChannel video = videoChannel;
		return video != null && video.consumeRequest();
	}

  public final void addAudioListener(ChannelCloseHandler listener) {
    audioDispatcher.addListener(listener);
  }

  public final void addEventListener(ChannelCloseHandler listener) {
    eventDispatcher.addListener(listener);
  }

  public final void removeAudioListener(ChannelCloseHandler listener) {
    audioDispatcher.removeListener(listener);
  }

  public final void removeEventListener(ChannelCloseHandler listener) {
    eventDispatcher.removeListener(listener);
  }

  /**
   * The match is by reference against the wrapped channel, not by equals. Removing from the
   * registry before clearing the slot keeps the registry from holding a wrapper the manager no
   * longer knows.
   */
  public final void removeChannel(Channel channel) {
		if (audioChannel != null && channel == audioChannel.channel) {
      channelRegistry.removeChannel(audioChannel);
      audioChannel = null;
    } else if (auxAudioChannel != null && channel == auxAudioChannel.channel) {
      channelRegistry.removeChannel(auxAudioChannel);
      auxAudioChannel = null;
    } else if (videoChannel != null && channel == videoChannel.channel) {
			channelRegistry.removeChannel(videoChannel);
			videoChannel = null;
		} else {
			// A channel that is in none of the three slots is only logged and left untouched.
			Logger2.warn("channel %s cannot be removed: not supported", channel);
    }
  }

  /**
   * Copies the KB setting into the video channel's policy and clamps the current buffer to the new
   * maximum. This requires the wrapped video channel to be a VideoBufferPolicy, otherwise the cast
   * throws.
   */
  public final void applyBufferSize() {
    PriorityChannel video = videoChannel;
    if (video != null && bufferSizeKb !=-1){
      VideoBufferPolicy v =(VideoBufferPolicy)video.channel;
			// Converts KB to bytes, e.g. 64 << 10 = 65536.
			v.maxBufferSize = bufferSizeKb << 10;
			// Shrinks the current buffer when it exceeds the new cap, e.g. 100000 bytes becomes
			// 65536.
			if (v.bufferSize > v.maxBufferSize) {
				v.bufferSize = v.maxBufferSize;
			}
			v.updateLimits();
			// The listener is given KB again: 65536 / 1024 = 64.
			v.listener2.onStatusChanged(v.bufferSize / 1024);
    }
  }

  /**
   * Registers the app-sharing channel (priority 2, named "AS"); when the policy closes it, the
   * audio dispatcher's listeners reset app sharing and show the poor-network notices.
   */
  public final void addAuxAudioChannel(Channel channel) {
    // Only a new channel is wrapped; when the same channel is already in the slot, nothing
    // changes.
    if (addChannel(channel, auxAudioChannel)) {
      auxAudioChannel = new PriorityChannel(channel, 2);
      channelRegistry.addChannel(auxAudioChannel, audioDispatcher);
    }
  }

  /**
   * Checks a slot before it is replaced. It returns false when dst already wraps this exact
   * channel. Otherwise it removes the old wrapper from the registry and returns true. The caller
   * must assign and register the new wrapper itself. A null dst returns true with no side effects.
   */
  public final boolean addChannel(Channel channel, PriorityChannel dst) {
    if (dst != null) {
      if (dst.channel == channel) {
        Logger2.warn("channel is already added: " + channel);
        return false;
      }
      channelRegistry.removeChannel(dst);
    }
    return true;
  }


  /**
   * Labels the registry's state entries in place: "AS" for auxiliary audio, "V" for video and "A"
   * for audio.
   */
  public final Map<Channel, ChannelRegistry.ChannelEntry> getChannelStatuses () {
		Map<Channel, ChannelRegistry.ChannelEntry> channels = channelRegistry.getChannelStates();
    if (auxAudioChannel != null) {
			// The lookup by wrapper works because PriorityChannel equality and hash depend only on
			// the wrapped channel.
			ChannelRegistry.ChannelEntry state = channels.get(auxAudioChannel);
      if (state != null) {
        state.name = "AS";
      }
    }

		if(videoChannel != null){
			ChannelRegistry.ChannelEntry state = channels.get(videoChannel);
      if (state != null) {
        state.name = "V";
      }
		}

		if(audioChannel != null){
			ChannelRegistry.ChannelEntry state = channels.get(audioChannel);
      if (state != null) {
        state.name = "A";
      }
		}
    return channels;
  }

}
