/*
 * Callback interface for the double dispatch in Notification2.accept. Notifications that carry
 * data call a typed visit overload with themselves, and data-free ones call a no-argument visitX
 * method. The overload is chosen at compile time inside each subclass's accept, and implementers
 * must supply every method.
 */
package engine.com.att.connect.conference.notification;

public interface NotificationVisitor {
    void visit(UrlNotification url);

    void visit(ConnectionNotification connection);

    void visit(ConnectionInfoNotification connectionInfo);

    void visit(IdNotification id);

    void visit(StrategiesNotification strategy);

    void visit(MediaInfoNotification media);

    void visit(VersionNotification version);

    void visit(AppFrameworkNotification appFramework);

    void visit(BandwidthNotification bandwidth);

    void visit(TxUidNotification uid);

    void visit(EventStrategiesNotification strategy);

    void visit(LicenseNotification licenses);

    void visit(MediaConnectionNotification parameters);

    void visit(ChatNotification chat);

    void visit(PanNotification pan);

    void visit(RecordSet recordSet);

    void visit(TypeSet typeSet);

    void visitSetup();

    void visitFlush();

    void visitEnd();

    void visitStop();

    void visitStopMedia();

    void visitRelease();

    void visitCallMeResult();

    void visitHangup();
}
