// Stand-in for the upload progress notification settings; the stand-in shows no notification.
package net.gotev.uploadservice;

/**
 * Empty in this stub, unlike the library class, which carries upload notification settings.
 */
public class UploadNotificationConfig {
}
