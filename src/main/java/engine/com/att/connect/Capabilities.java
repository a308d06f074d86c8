/*
 * Holds a map from capability command strings to integer flags, with ENABLED (1) and DISABLED (0)
 * as the flag values. An enum pairs each capability request with its short command text.
 */
package engine.com.att.connect;

import java.util.HashMap;
import java.util.Map;

public final class Capabilities {
   public Map<String, Integer> capabilities = new HashMap<>();
   public static final Integer ENABLED = Integer.valueOf(1);
   public static final Integer DISABLED = Integer.valueOf(0);
   /**
    * Caches CapabilityRequest.values(), which builds a new array on every call.
    */
   public static final CapabilityRequest[] VALUES = CapabilityRequest.values();

   public enum  CapabilityRequest{
      CAPABILITIES_REQUEST_GCONTR("GCONTR"),
      CAPABILITIES_REQUEST_SETSP("SETSP"),
      CAPABILITIES_REQUEST_AS8BIT("AS8BIT"),
      CAPABILITIES_REQUEST_ACCEPTOTS("ACCEPTOTS"),
      CAPABILITIES_REQUEST_REMCONTR("REMCONTR"),
      CAPABILITIES_REQUEST_CANDRAW("CANDRAW"),
      CAPABILITIES_REQUEST_MODAS("MODAS"),
      CAPABILITIES_REQUEST_NOBOS("NOBOS"),
      CAPABILITIES_REQUEST_CANTRVIDEO("CANTRVIDEO"),
      CAPABILITIES_REQUEST_SENDMEVIDEO("SENDMEVIDEO"),
      CAPABILITIES_REQUEST_NOWB("NOWB");

      /**
       * Static accessor for the command text of the given constant; a null argument throws
       * NullPointerException.
       */
      public static String getCommand(CapabilityRequest capabilities) {
         return capabilities.command;
      }
      private String command;
      CapabilityRequest(String capability){
         this.command = capability;
      }

   }
}
