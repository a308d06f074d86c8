/*
 * Runs the shared ApplicationSharing initialization each time an instance is constructed.
 */
package com.att.conference.video.protocol;

import com.att.sharedcppcode.ApplicationSharing;

public final class ApplicationSharingInit
{
    public ApplicationSharingInit()
    {
        ApplicationSharing.init();
    }
}
