/*
 * Wraps a TcsUser record as a conference participant and answers role, audio, emoticon and send-to
 * questions from its numeric fields. Two update paths keep a bitmask of what changed: updateUser
 * swaps in a whole new record and diffs it field by field, while applyChanges copies only the
 * fields a partial record marks as present. Callers read the mask with getChangeFlags and reset it
 * with clearChanges. NullParticipant is one shared instance that answers every query with a
 * neutral value, and a few answers also consult the ParticipantManager and ConferenceManager
 * singletons.
 */
package engine.com.att.connect;

import android.text.TextUtils;

import engine.com.att.connect.tcs.TcsUser;

import java.util.Objects;

/**
 * compareTo casts its argument to Participant, so comparing with any other type throws
 * ClassCastException.
 */
public class Participant implements Comparable<Object>
{
    /**
     * Bits: 1 first name, 2 last name, 4 comment, 8 speak, 0x10 speakCap, 0x20 ico, 0x40 icoCap,
     * 0x100 role, 0x200 pres, 0x400 inRoom, 0x800 dev, 0x1000 sendToAll, 0x2000 sendToAllMod,
     * 0x4000 send-to list, 0x8000 display name, 0x10000 hasCamera.
     */
    private int changeFlags;
    /**
     * Only stored and printed by toString; no answer here depends on it.
     */
    private ParticipantManager manager;
    private TcsUser tcsUser;

    /**
     * Leaves tcsUser null; only NullParticipant uses it.
     */
    private Participant()
    {
        super();
    }

    // null object used where no participant is available
    public final static class NullParticipant extends Participant
    {
        /**
         * Created once when the class loads and returned by getInstance.
         */
        private static final NullParticipant INSTANCE = new NullParticipant();

        private NullParticipant()
        {
            super();
        }

        /**
         * Ignores the manager so the shared instance never holds state.
         */
        @Override
        public final void setParticipantManager(ParticipantManager manager)
        {

        }

        @Override
        public final void applyChanges(TcsUser tcsUserWithChanges)
        {
        }

        @Override
        public final void updateUser(TcsUser tcsUser)
        {
        }

        @Override
        public final int getChangeFlags()
        {
            return 0;
        }

        @Override
        public final void clearChanges()
        {
        }

        @Override
        public final int getId()
        {
            return 0;
        }

        @Override
        public final Integer getRank()
        {
            return 0;
        }

        @Override
        public final boolean isModerator()
        {
            return false;
        }

        @Override
        public final boolean isPresenter()
        {
            return false;
        }

        @Override
        public final boolean isCoHost()
        {
            return false;
        }

        @Override
        public final boolean isPrivileged()
        {
            return false;
        }

        @Override
        public final boolean isHost()
        {
            return false;
        }

        @Override
        public final int getRole()
        {
            // Matches the -1 the base getRole gives for a missing record.
            return -1;
        }

        @Override
        public final int getAudioType()
        {
            return 0;
        }

        @Override
        public final int getRaisedHand()
        {
            return -1;
        }

        @Override
        public final boolean isRecording()
        {
            return false;
        }

        @Override
        public final boolean isLocked()
        {
            return false;
        }

        @Override
        public final boolean isVideoOn()
        {
            return false;
        }

        @Override
        public final boolean hasHandRaised()
        {
            return false;
        }

        @Override
        public final boolean isMuted()
        {
            return false;
        }

        @Override
        public final boolean isAudioLocked()
        {
            return false;
        }

        @Override
        public final boolean isSpeaking()
        {
            return false;
        }

        @Override
        public final String getDisplayName()
        {
            return "";
        }

        @Override
        public final String getFirstName()
        {
            return "";
        }

        @Override
        public final String getLastName()
        {
            return "";
        }

        @Override
        public final String toString()
        {
            return "";
        }

        @Override
        public final int compareTo(Object other)
        {
            // An empty name sorts before any non-empty one and ties with another empty name, so
            // null participants come first.
            return "".compareToIgnoreCase(((Participant)other).getDisplayName());
        }

        @Override
        public final boolean isSelf()
        {
            return false;
        }

        @Override
        public final boolean isSameUser(Participant other)
        {
            return false;
        }

        @Override
        public final boolean hasFlag(final int flag)
        {
            return false;
        }

        @Override
        public final boolean canControl()
        {
            return false;
        }

        @Override
        public final Participant.VideoStatus getVideoStatus()
        {
            return Participant.VideoStatus.NO_VIDEO;
        }

        @Override
        public final boolean isCurrentVideoUser()
        {
            return false;
        }

        @Override
        public final boolean isVideoPaused()
        {
            return false;
        }

        @Override
        public final boolean isDialIn()
        {
            return false;
        }

        @Override
        public final boolean isNull()
        {
            return true;
        }
    }

    /**
     * Returns the shared null participant, never a new object.
     */
    public static Participant getInstance()
    {
        return NullParticipant.INSTANCE;
    }

    /**
     * Getters treat a null record as a neutral participant.
     */
    public Participant(TcsUser userRec)
    {
        super();
        tcsUser = userRec;
    }

    public void setParticipantManager(ParticipantManager manager)
    {
        this.manager = manager;
    }

    public void updateUser(TcsUser tcsUserRec)
    {
        int flags = 0;
        // A different id marks everything changed: 130943 is 0x1FF7F, every bit below 0x20000
        // except 0x80, which covers each bit this method sets one by one.
        if (tcsUser.id != tcsUserRec.id)
            flags = 130943;
        else
        {
            // Names and comment ignore case, so "ann" to "Ann" sets no bit; these fields must be
            // non-null on the current record.
            if (!tcsUser.firstName.equalsIgnoreCase(tcsUserRec.firstName))
                flags |= 1;
            if (!tcsUser.lastName.equalsIgnoreCase(tcsUserRec.lastName))
                flags |= 2;
            // The display name compares case-sensitively and null-safely, unlike the names above.
            if (!TextUtils.equals(tcsUser.displayName, tcsUserRec.displayName))
                flags |= 0x8000;
            if (!tcsUser.comment.equalsIgnoreCase(tcsUserRec.comment))
                flags |= 4;
            if (tcsUser.speak != tcsUserRec.speak)
                flags |= 8;
            if (tcsUser.speakCap != tcsUserRec.speakCap)
                flags |= 0x10;
            if (tcsUser.ico != tcsUserRec.ico)
                flags |= 0x20;
            if (tcsUser.icoCap != tcsUserRec.icoCap)
                flags |= 0x40;
            if (tcsUser.role != tcsUserRec.role)
                flags |= 0x100;
            if (tcsUser.pres != tcsUserRec.pres)
                flags |= 0x200;
            if (tcsUser.inRoom != tcsUserRec.inRoom)
                flags |= 0x400;
            if (tcsUser.dev != tcsUserRec.dev)
                flags |= 0x800;
            if (tcsUser.hasCamera != tcsUserRec.hasCamera)
                flags |= 0x10000;
            if (tcsUser.sendToAll != tcsUserRec.sendToAll)
                flags |= 0x1000;
            if (tcsUser.sendToAllMod != tcsUserRec.sendToAllMod)
                flags |= 0x2000;
            final Integer[] sendTo1 = tcsUserRec.getSendToIds();
            final Integer[] sendTo2 = tcsUser.getSendToIds();
            // The list bit is set only when the new record has a list; a new null list sets no
            // bit. Example: old [3, 7] and new [3, 8] differ at the last index, which the loop
            // checks first, so 0x4000 is set.
            if (sendTo1 != null)
            {
                if (sendTo2 == null || sendTo2.length != sendTo1.length)
                    flags |= 0x4000;
                else
                {
                    for (int idInt = sendTo2.length - 1; idInt >= 0; --idInt)
                    {
                        if (!Objects.equals(sendTo2[idInt], sendTo1[idInt]))
                        {
                            flags |= 0x4000;
                            break;
                        }
                    }
                }
            }
        }
        // The mask replaces the earlier one instead of adding to it, and the new record object is
        // kept from here on.
        changeFlags = flags;
        tcsUser = tcsUserRec;
    }

    public int getChangeFlags()
    {
        return changeFlags;
    }

    public void clearChanges()
    {
        changeFlags = 0;
    }

    public int getId()
    {
        return tcsUser == null ? 0 : tcsUser.id;
    }

    public Integer getRank()
    {
        return tcsUser == null ? 0 : tcsUser.integerId;
    }

    /**
     * Role code 1 is moderator and 4 is presenter; a pres value of 1 is read as co-host and as
     * presenting rights.
     */
    public boolean isModerator()
    {
        return tcsUser == null ? false : tcsUser.role == 1;
    }

    public boolean isPresenter()
    {
        return tcsUser == null ? false : tcsUser.role == 4;
    }

    public boolean isCoHost()
    {
        return tcsUser == null ? false : tcsUser.pres == 1;
    }

    public boolean isPrivileged()
    {
        return isModerator() || isPresenter() || isCoHost();
    }

    /**
     * True for dev codes 8 and 2; code 2 alone is also what isDialIn checks.
     */
    public boolean isHost()
    {
        boolean result = false;
        if (tcsUser != null)
        {
            final int dev = tcsUser.dev;
            if (dev == 8 || dev == 2)
                result = true;
        }
        return result;
    }

    public boolean isDialIn()
    {
        return tcsUser == null ? false : tcsUser.dev == 2;
    }

    /**
     * Returns the dev code, not the role field that isModerator and isPresenter read.
     */
    public int getRole()
    {
        return tcsUser == null ? -1 : tcsUser.dev;
    }

    // returns an AudioStatus code
    public int getAudioType()
    {
        // Codes match AudioStatus.fromCode. speak 1 gives 5; otherwise speakCap 0, 1, 2, 3 give 1,
        // 4, 2, 3; any other speakCap falls back to the dev code.
        int typeInt = 0;
        if (tcsUser != null)
        {
            if (tcsUser.speak == 1)
            {
                // speaking
                typeInt = 5;
            }
            else
            {
                final int speakCap = tcsUser.speakCap;
                switch (speakCap)
                {
                case 0:
                    typeInt = 1;
                    break;
                case 1:
                    typeInt = 4;
                    break;
                case 2:
                    typeInt = 2;
                    break;
                case 3:
                    typeInt = 3;
                    break;
                // Example: speakCap -1 with dev 3 gives 4; a dev code in neither list leaves 0.
                default:
                    // derive the status from the device type
                    final int devType = tcsUser.dev;
                    switch (devType)
                    {
                    case 0:
                    case 1:
                    case 5:
                    case 7:
                        typeInt = 1; // no audio
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 6:
                    case 8:
                        typeInt = 4; // unmuted
                        break;
                    }
                    break;
                }
            }
        }
        return typeInt;
    }

    public int getRaisedHand()
    {
        return tcsUser == null ? -1 : tcsUser.ico;
    }

    public boolean isRecording()
    {
        return tcsUser == null ? false : tcsUser.inRoom == 1;
    }

    public boolean isLocked()
    {
        return tcsUser == null ? false : tcsUser.ico == 1;
    }

    public boolean isVideoOn()
    {
        if (tcsUser == null)
            return false;
        return tcsUser.speak == 1;
    }

    public boolean hasHandRaised()
    {
        // Any positive ico counts, while isLocked needs exactly 1.
        return tcsUser == null ? false : tcsUser.ico > 0;
    }

    public boolean isMuted()
    {
        return tcsUser == null ? false : tcsUser.speakCap == 1;
    }

    public boolean isAudioLocked()
    {
        return tcsUser == null ? false : tcsUser.speakCap == 2;
    }

    public boolean isSpeaking()
    {
        return tcsUser == null ? false : tcsUser.speak == 1;
    }

    public String getDisplayName()
    {
        return tcsUser == null ? "" : tcsUser.displayName;
    }

    public String getFirstName()
    {
        return tcsUser == null ? "" : tcsUser.firstName;
    }

    public String getLastName()
    {
        return tcsUser == null ? "" : tcsUser.lastName;
    }

    // orders participants by display name, ignoring case
    @Override
    public int compareTo(Object other)
    {
        final String displayName = getDisplayName();
        return displayName.compareToIgnoreCase(((Participant)other).getDisplayName());
    }

    public boolean isSelf()
    {
        return tcsUser == null ? false : tcsUser.hasCamera == 1;
    }

    public boolean isSameUser(Participant other)
    {
        // True when the other participant's id is in this record's send-to list.
        return tcsUser == null ? false : tcsUser.isSendTo(other.getId());
    }

    public boolean hasFlag(final int flag)
    {
        return tcsUser == null ? false : tcsUser.isSendTo(flag);
    }

    public boolean isSteppedIn()
    {
        return tcsUser == null ? false : tcsUser.inRoom == 1;
    }

    public int getEmoticon()
    {
        return tcsUser == null ? 0 : tcsUser.ico;
    }

    // ICOCAP 0 switches emoticons off for the user; -1 (not sent) sets no limit
    public boolean canUseEmoticons()
    {
        return tcsUser == null ? false : tcsUser.icoCap != 0;
    }

    public boolean isEmoticonHidden()
    {
        return tcsUser == null ? false : tcsUser.icoCap == 0;
    }

    public boolean hasPresentingRights()
    {
        return tcsUser == null ? false : tcsUser.pres == 1;
    }

    public boolean canSendVideo()
    {
        return tcsUser == null ? false : tcsUser.hasCamera == 1;
    }

    // neither moderator, presenter nor holder of presenting rights
    public boolean isGuest()
    {
        return !isPrivileged();
    }

    // whether this participant may chat with the other one (the rule of the chat window's send state)
    public boolean canChat(Participant other)
    {
        // Needs both a non-controlling participant and the other's id in this record's send-to
        // list.
        return !canControl() && hasFlag(other.getId());
    }

    public boolean canControl()
    {
        boolean result = false;
        // Only a participant with no presenting rights, not moderator and not presenter, can
        // qualify.
        if (tcsUser != null && tcsUser.pres != 1 && tcsUser.role != 1 && tcsUser.role != 4)
        {
            final SessionHolder outerSession = ConferenceManager.SingletonHolder.INSTANCE.dispatcher;
            // Missing session info counts as type 3. Example: an ordinary user with no info gives
            // true; the same user in a session of type 2 gives false.
            final int sessionState = outerSession.info == null ? 3 : outerSession.info.type;
            if (sessionState == 3)
                result = true;
        }
        return result;
    }

    @Override
    public String toString()
    {
        return "Participant [tcsUser=" + tcsUser + ", userChanged=" + changeFlags
                       + ", participantManager=" + manager + "]";
    }

    public static enum AudioStatus 
    {
        UNKNOWN,
        NO_AUDIO,
        MUTED,
        MUTED_AND_LOCKED,
        UNMUTED,
        SPEAKING;
        
        /**
         * Codes 0 to 5 follow the declaration order; any other code throws
         * IllegalArgumentException.
         */
        public static AudioStatus fromCode( int code )
        {
        	switch (code) {
        	case 0: return UNKNOWN;
        	case 1: return NO_AUDIO;
        	case 2: return MUTED;
        	case 3: return MUTED_AND_LOCKED;
        	case 4: return UNMUTED;
        	case 5: return SPEAKING;
        	default: 
        		throw new IllegalArgumentException( "cannot parse status: " + code );
        	}
        }
    }

    public static enum VideoStatus 
    {
        NO_VIDEO,
        TRANSMITTING,
        PAUSED;
    }

    /**
     * Each presence flag on the partial record uses the same bit value as the change mask, so a
     * field is applied only when it is both marked and different. The send-to fields are not
     * copied here.
     */
    public void applyChanges(final TcsUser tcsUserWithChanges)
    {
        /*
        * The changed user record only has information in the values that were changed.
        * Use this to update our user record if the changed value is different.
        */
        int changeMask = 0;
        // Without a current record nothing is copied and the mask is reset to 0.
        if (tcsUser != null)
        {
            final TcsUser tcsUserChanged = tcsUserWithChanges;
            final TcsUser tcsUserDst = tcsUser;

            // Case-only name differences are neither counted nor copied, so the stored spelling
            // stays.
            if (tcsUserChanged.hasFlag(1) && !tcsUserDst.firstName.equalsIgnoreCase(tcsUserChanged.firstName))
            {
                changeMask |= 1;
                tcsUserDst.firstName = tcsUserChanged.firstName;
            }
            if (tcsUserChanged.hasFlag(2) && !tcsUserDst.lastName.equalsIgnoreCase(tcsUserChanged.lastName))
            {
                changeMask |= 2;
                tcsUserDst.lastName = tcsUserChanged.lastName;
            }
            if (tcsUserChanged.hasFlag(32768) && !TextUtils.equals(tcsUserDst.displayName, tcsUserChanged.displayName))
            {
                changeMask |= 0x8000;
                tcsUserDst.displayName = tcsUserChanged.displayName;
            }
            if (tcsUserChanged.hasFlag(4) && !tcsUserDst.comment.equalsIgnoreCase(tcsUserChanged.comment))
            {
                changeMask |= 4;
                tcsUserDst.comment = tcsUserChanged.comment;
            }
            if (tcsUserChanged.hasFlag(8) && tcsUserDst.speak != tcsUserChanged.speak)
            {
                changeMask |= 8;
                tcsUserDst.speak = tcsUserChanged.speak;
            }
            if (tcsUserChanged.hasFlag(16) && tcsUserDst.speakCap != tcsUserChanged.speakCap)
            {
                changeMask |= 0x10;
                tcsUserDst.speakCap = tcsUserChanged.speakCap;
            }
            if (tcsUserChanged.hasFlag(32) && tcsUserDst.ico != tcsUserChanged.ico)
            {
                changeMask |= 0x20;
                tcsUserDst.ico = tcsUserChanged.ico;
            }
            if (tcsUserChanged.hasFlag(64) && tcsUserDst.icoCap != tcsUserChanged.icoCap)
            {
                changeMask |= 0x40;
                tcsUserDst.icoCap = tcsUserChanged.icoCap;
            }
            if (tcsUserChanged.hasFlag(256) && tcsUserDst.role != tcsUserChanged.role)
            {
                changeMask |= 0x100;
                tcsUserDst.role = tcsUserChanged.role;
            }
            if (tcsUserChanged.hasFlag(512) && tcsUserDst.pres != tcsUserChanged.pres)
            {
                changeMask |= 0x200;
                tcsUserDst.pres = tcsUserChanged.pres;
            }
            if (tcsUserChanged.hasFlag(1024) && tcsUserDst.inRoom != tcsUserChanged.inRoom)
            {
                changeMask |= 0x400;
                tcsUserDst.inRoom = tcsUserChanged.inRoom;
            }
            if (tcsUserChanged.hasFlag(2048) && tcsUserDst.dev != tcsUserChanged.dev)
            {
                changeMask |= 0x800;
                tcsUserDst.dev = tcsUserChanged.dev;
            }
            if (tcsUserChanged.hasFlag(65536) && tcsUserDst.hasCamera != tcsUserChanged.hasCamera)
            {
                changeMask |= 0x10000;
                tcsUserDst.hasCamera = tcsUserChanged.hasCamera;
            }
            // The live record is edited in place, and its flags field and changeFlags both take
            // this call's mask, replacing the earlier value.
            tcsUserDst.flags = changeMask;
            changeFlags = tcsUserDst.flags;
        }
        else
            changeFlags = 0;
    }

    public boolean isCurrentVideoUser()
    {
        boolean result = false;
        // Matching is by id only; the active participant's id is compared with this one's.
        final Participant activeParticipant = ParticipantManager.getInstance().getActiveParticipant();
        if (activeParticipant != null && activeParticipant.getId() == getId())
            result = true;
        return result;
    }

    public VideoStatus getVideoStatus()
    {
        return ParticipantManager.getInstance().getVideoStatus(this);
    }

    public boolean isVideoPaused()
    {
        boolean result = false;
        // Reads isTpRoom; a value of 1 means paused.
        if (tcsUser != null && tcsUser.isTpRoom == 1)
            result = true;
        return result;
    }

    /*
    * Whether this participant is null.
    */
    public boolean isNull()
    {
        // Only NullParticipant returns true.
        return false;
    }
}
