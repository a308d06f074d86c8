/*
 * Maps numeric server error codes to symbolic message keys. Each code is a public string constant
 * whose field name is a fixed prefix followed by the number. getTerminateErrorMessage and
 * getIcsErrorMessage build that field name and resolve it by reflection through lookupConstant.
 * When no field matches, they fall back to a formatted unknown-code string. md5Hex is a separate
 * helper that hashes lowercased text to hex, and the class holds no mutable state.
 */
package engine.com.att.errors;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class ErrorMessages
{
    /**
     * Negotiation codes. The numeric suffix of each field name is the code itself, so renaming a
     * field changes which code it answers to.
     */
    public static final String GAI_GG_NegotiateErr_1 = "MissingConferenceCode";
    public static final String GAI_GG_NegotiateErr_2 = "MissingMeetingKey";
    public static final String GAI_GG_NegotiateErr_3 = "MissingUserNamePasswordCredentials";
    public static final String GAI_GG_NegotiateErr_4 = "MissingFirstLastNameEmailCredentials";
    public static final String GAI_GG_NegotiateErr_5 = "WrongConferenceCode";
    public static final String GAI_GG_NegotiateErr_6 = "WrongMeetingKey";
    public static final String GAI_GG_NegotiateErr_7 = "WrongUserNamePasswordCredentials";
    public static final String GAI_GG_NegotiateErr_8 = "TokenExpired";

    /**
     * Terminate codes resolved by getTerminateErrorMessage. Numbers missing from this run, such as
     * 3 or 8, resolve to the UnknownTerminate format instead.
     */
    public static final String GAI_GG_TerminateErr_1 = "EventNotFound";
    public static final String GAI_GG_TerminateErr_2 = "ToManyLoginAttempts";
    public static final String GAI_GG_TerminateErr_4 = "Unauthorized";
    public static final String GAI_GG_TerminateErr_5 = "EventInThePast";
    public static final String GAI_GG_TerminateErr_6 = "EventInTheFuture";
    public static final String GAI_GG_TerminateErr_7 = "MeetingRoomNotAllowed";
    public static final String GAI_GG_TerminateErr_9 = "ServerInternalError";
    public static final String GAI_GG_TerminateErr_10 = "ClientNotSupported";

    /**
     * Codes resolved by getIcsErrorMessage. The sequence has gaps (for example 5 to 7), and any
     * missing number yields the xCS_Unknown format.
     */
    public static final String GAI_ICS_TCS_Err_0 = "xCS_LoginTimeout";
    public static final String GAI_ICS_TCS_Err_1 = "InvalidUsernamePassword";
    public static final String GAI_ICS_TCS_Err_2 = "UserAlreadyConnected";
    public static final String GAI_ICS_TCS_Err_3 = "TechnicalProblem";
    public static final String GAI_ICS_TCS_Err_4 = "ObsoleteStudVer";
    public static final String GAI_ICS_TCS_Err_8 = "ClassNotInitYet";
    public static final String GAI_ICS_TCS_Err_9 = "ClassLockedByTeacher";
    public static final String GAI_ICS_TCS_Err_12 = "InvalidImeetingUserType";
    public static final String GAI_ICS_TCS_Err_16 = "UserExpelled";
    public static final String GAI_ICS_TCS_Err_17 = "UserExpelledFromWgw";
    public static final String GAI_ICS_TCS_Err_21 = "MustConnectMainServer";
    public static final String GAI_ICS_TCS_Err_30 = "ActiveBoSession";
    public static final String GAI_ICS_TCS_Err_33 = "ReachedMaxUnregUsers";
    public static final String GAI_ICS_TCS_Err_34 = "ServerReachedMaxUsers";
    public static final String GAI_ICS_TCS_Err_35 = "EventIsClosing";

    public static final String GAI_ICS_TCS_Err_41 = "DeviceLoginNotAllowed";
    public static final String GAI_ICS_TCS_Err_42 = "HybridMatchingFailed";
    public static final String GAI_ICS_TCS_Err_43 = "ApolloClientInOfEvent";
    public static final String GAI_ICS_TCS_Err_44 = "CantMatchOldClient";
    public static final String GAI_ICS_TCS_Err_45 = "ApolloNonMs2";
    public static final String GAI_ICS_TCS_Err_46 = "NonApolloPxAndIts";
    public static final String GAI_ICS_TCS_Err_47 = "NonApolloPxTelephony";
    public static final String GAI_ICS_TCS_Err_48 = "TelephonyIsNotAllowed";
    public static final String GAI_ICS_TCS_Err_49 = "NonApolloSp1Server";
    public static final String GAI_ICS_TCS_Err_50 = "SecuredIsSession";
    public static final String GAI_ICS_TCS_Err_51 = "ServerNoCertificate";
    public static final String GAI_ICS_TCS_Err_52 = "NonSupportAttPhase1";

    public static final String GAI_ICS_TCS_Err_61 = "ServerBadCertificate";
    public static final String GAI_ICS_TCS_Err_63 = "WaitForHost";
    public static final String GAI_ICS_TCS_Err_64 = "SecurityCodeMismatch";
    public static final String GAI_ICS_TCS_Err_65 = "GeneralSecurityCodeReason";
    public static final String GAI_ICS_TCS_Err_66 = "HostMustEnterSecurityCode";
    public static final String GAI_ICS_TCS_Err_67 = "HostMayEnterSecurityCode";
    public static final String GAI_ICS_TCS_Err_68 = "ParticipantMustEnterSecurityCode";
    public static final String GAI_ICS_TCS_Err_69 = "ParticipantMustSupportSecurityCode";
    public static final String GAI_ICS_TCS_Err_70 = "AttemptConnectBackupServer";
    public static final String GAI_ICS_TCS_Err_71 = "ClosedEvent";
    public static final String GAI_ICS_TCS_Err_72 = "BoOnAirOldConnectionNotAllowed";
    public static final String GAI_ICS_TCS_Err_73 = "BoOnAirMaxUsersReached";

    public static final String GAI_ICS_TCS_Err_74 = "MediaTempConndataNotFound";
    public static final String GAI_ICS_TCS_Err_75 = "MediaMatchToDataFailed";
    public static final String GAI_ICS_TCS_Err_76 = "MediaMatchToLoginFailed";
    public static final String GAI_ICS_TCS_Err_77 = "SeparatedAudioNotAllowedOnHybrid";
    public static final String GAI_ICS_TCS_Err_78 = "SeparatedVideoNotAllowedInEvent";
    public static final String GAI_ICS_TCS_Err_79 = "SeparatedStreamsNotAllowed";
    public static final String GAI_ICS_TCS_Err_80 = "SeparatedStreamsNotAllowedTunnel";

    public static final String GAI_ICS_TCS_Err_81 = "MediaFailCodeSpare1";
    public static final String GAI_ICS_TCS_Err_82 = "MediaFailCodeSpare2";
    public static final String GAI_ICS_TCS_Err_83 = "MediaFailCodeSpare3";
    public static final String GAI_ICS_TCS_Err_84 = "LastMediaLoginFailCode";

    public static final String GAI_ICS_TCS_Err_85 = "IssFailedConnectionError";
    public static final String GAI_ICS_TCS_Err_86 = "InitFromFileFailedConnectionError";
    public static final String GAI_ICS_TCS_Err_87 = "MeetingKeyRequired";
    public static final String GAI_ICS_TCS_Err_88 = "SecurityTokenValidationError";
    public static final String GAI_ICS_TCS_Err_89 = "ConfIdNotInitYet";
    public static final String GAI_ICS_TCS_Err_90 = "ConfIdIsBad";
    public static final String GAI_ICS_TCS_Err_91 = "WaitingRoomMode";
    public static final String GAI_ICS_TCS_Err_92 = "WajReachedMaxUnregUsers";

    /**
     * Fallback formats for codes with no matching constant. The two lookup methods below format
     * with the %d variants.
     */
    public static final String GAI_GG_NegotiateErr_Unknown_d = "UnknownNegotiate(%d)";
    public static final String GAI_GG_NegotiateErr_Unknown_Ld = "UnknownNegotiate(%ld)";
    public static final String GAI_GG_TerminateErr_Unknown_d = "UnknownTerminate(%d)";
    public static final String GAI_GG_TerminateErr_Unknown_Ld = "UnknownTerminate(%ld)";


    public static final String GAI_ICS_TCS_Err_Unknown_d = "xCS_Unknown(%d)";
    public static final String GAI_ICS_TCS_Err_Unknown_Ld = "xCS_Unknown(%ld)";

    /**
     * Private, so no instances can be created outside the class.
     */
    private ErrorMessages()
    {
    }

    /**
     * Returns "" for null or empty input without touching MessageDigest. Otherwise the text is
     * lowercased with the default locale and encoded with the platform default charset, so the
     * digest depends on the device's locale and charset settings.
     */
    public static String md5Hex(String message) throws NoSuchAlgorithmException
    {
        String digest = "";
        if (message != null && !message.isEmpty())
        {
            message = message.toLowerCase(Locale.getDefault());

            // getInstance can throw NoSuchAlgorithmException, which is passed on to the caller
            // rather than caught.
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] messageDigest = md.digest(message.getBytes());

            digest = "";
            for (int i = 0; i < messageDigest.length; i++)
            {
                // Masking with 0xFF turns the signed byte into 0..255 before conversion. No
                // leading zero is added, so 0x0A appends "a" while 0xFF appends "ff", and the
                // 16-byte digest yields 16 to 32 characters.
                digest += Integer.toHexString(0xFF & messageDigest[i]);
            }
        }
        return digest;
    }

    /***
     * Get the terminate error string that is mapped to a specific terminate error code
     *
     * @param erroCode
     * @return String
     */
    public static String getTerminateErrorMessage(int erroCode)
    {
        // Example: code 4 builds "GAI_GG_TerminateErr_4", which resolves to "Unauthorized". Code 3
        // has no field, so the result is "UnknownTerminate(3)".
        String key = "GAI_GG_TerminateErr_" + erroCode;
        String value = lookupConstant(key);
        if (value == null)
        {
            value = String.format(ErrorMessages.GAI_GG_TerminateErr_Unknown_d, erroCode);
        }
        return value;
    }

    /***
     * Get the Ics error string that is mapped to a specific Ics error code
     *
     * @param erroCode
     * @return String
     */
    public static String getIcsErrorMessage(int erroCode)
    {
        // Negative codes work the same way: -1 builds "GAI_ICS_TCS_Err_-1", which matches no field
        // and formats as "xCS_Unknown(-1)". Because the suffix is always an int, the Unknown
        // format constants can never be returned by this lookup.
        String key = "GAI_ICS_TCS_Err_" + erroCode;
        String value = lookupConstant(key);
        if (value == null)
        {
            value = String.format(ErrorMessages.GAI_ICS_TCS_Err_Unknown_d, erroCode);
        }
        return value;
    }

    /***Returns a string constant value stored in this class with the constant name
     *
     * @param constantName
     * @return the constant's value, or null if there is no such constant
     */
    private static String lookupConstant(String constantName)
    {
        // Null means not found, and callers treat it as the signal to use their unknown-code
        // format.
        String value = null;

        if (constantName != null && !constantName.isEmpty())
        {
            Field f = null;
            try
            {
                // getDeclaredField searches only fields declared on this class, not inherited
                // ones. A missing name throws NoSuchFieldException, which is swallowed so f stays
                // null.
                f = ErrorMessages.class.getDeclaredField(constantName);
            }
            catch (NoSuchFieldException e)
            {

            }

            if (f != null)
            {
                try
                {
                    // The null receiver works because every field in this class is static. A read
                    // failure is swallowed and leaves value null, just like a missing field.
                    Object object = f.get(null);
                    if (object != null)
                    {
                        value = object.toString();
                    }
                }
                catch (IllegalAccessException e)
                {

                }
                catch (IllegalArgumentException e)
                {

                }
            }
        }

        return value;
    }

}
