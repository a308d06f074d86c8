/*
 * SAX handler that collects conference features and capability flags while an XML document is
 * parsed. startElement adds each non-empty feature name to a set. It records each capability whose
 * name matches a Capabilities.CapabilityRequest constant as enabled or disabled, keyed by that
 * request's command. After parsing, the static accessors hand back the collected set and
 * Capabilities object.
 */
package engine.com.att.util;

import engine.com.att.connect.Capabilities;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class CapabilitiesXml
{
    public static final class CapabilitiesHandler extends DefaultHandler
    {
        private Set<String> featureNames;
        private Capabilities capabilities;

        private CapabilitiesHandler()
        {
            this.featureNames = new HashSet<>();
            this.capabilities = new Capabilities();
        }

        /**
         * The byte argument is ignored; this constructor only gives outside code a public way to
         * reach the private one.
         */
        public CapabilitiesHandler(byte b)
        {
            this();
        }

        public final static Capabilities getCapabilities(CapabilitiesHandler hndl)
        {
            return hndl.capabilities;
        }

        /**
         * Returns the handler's own set, not a copy, so changes made by the caller are visible to
         * the handler.
         */
        public final static Set getFeatureNames(CapabilitiesHandler hndl)
        {
            return hndl.featureNames;
        }

        @Override
        public final void startElement(String uri, String localName, String qName, Attributes attributes)
        {
            boolean capabilityAccepted = false;
            // SAX leaves localName empty when the parser is not namespace-aware, and then every
            // element is skipped here.
            if(localName.isEmpty())
            {
                return;
            }
            // Element names match case-insensitively, and the English locale keeps the lowercasing
            // independent of the device language.
            String tempName = localName.toLowerCase(Locale.ENGLISH);
            if("feature".equals(tempName))
            {
                String featureName = attributes.getValue("name");
                if(featureName != null && !featureName.isEmpty())
                {
                    // Duplicate feature names collapse into one set entry.
                    this.featureNames.add(featureName);
                    return;
                }
            }
            else
            {
                if("capability".equals(tempName))
                {
                	String capabilityName = attributes.getValue("name");
                	if(capabilityName != null && !capabilityName.isEmpty())
                	{
                		String tempValue = attributes.getValue("value");
	                	if(tempValue != null && !tempValue.isEmpty())
	                	{
	                		// Only "true", in any letter case, gives true; any other text such as
	                		// "yes" or "1" records the capability as disabled.
	                		Boolean capabilityValue = Boolean.valueOf(tempValue);
	                		Capabilities cp = this.capabilities;
	                		boolean enabled = capabilityValue;
	                		// store the state of the first known capability with this name
	                		if(capabilityName != null && !capabilityName.isEmpty())
	                		{
	                			// Names are compared exactly against the enum constant names. A
	                			// name that matches none is dropped, and a later element naming
	                			// the same capability overwrites the earlier map entry.
	                			for(Capabilities.CapabilityRequest capability : Capabilities.VALUES)
	                			{
	                				if(capability.name().equals(capabilityName))
	                				{
	                					cp.capabilities.put(Capabilities.CapabilityRequest.getCommand(capability), enabled ? Capabilities.ENABLED : Capabilities.DISABLED);
	                					capabilityAccepted = true;
	                					break;
	                				}
	                			}
	                		}
	                    	if(capabilityAccepted)
	                    	{
	                    		@SuppressWarnings("unused")
								String capabilityInfo = "ConfCapabilitiesFeatures: Capability: "+capabilityName+" with value: "+capabilityValue;
	                    	}
	                    	else
	                    	{
	                    		@SuppressWarnings("unused")
								String capabilityInfo = "ConfCapabilitiesFeatures: Capability: "+capabilityName+" with value: "+capabilityValue+" is not recognized";
	                    	}
	                	}
                	}
                }
            }
        }
    }
}
