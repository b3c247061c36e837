/*
 * Routes Android Message objects to one of several unrelated targets, chosen by the integer kind
 * fixed at construction. The kinds cover request upload and download progress, media session
 * callbacks, route list and route provider updates, control request results, DRM provisioning and
 * key responses, DRM events, and codec input queueing. The target is stored as a plain Object and
 * cast in handleMessage according to messageType, so a target of the wrong class fails with a
 * ClassCastException only when a message arrives. Within each kind, msg.what selects the action
 * and msg.obj carries the payload. Kind 6 updates the shared DRM session state (state, mode,
 * pending requests, offline key id) that kind 7 later tests.
 */
package app.http.request;

import android.media.MediaCodec;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.media.session.q_2;
import android.support.v4.media.session.s_2;
import android.util.Log;
import android.util.Pair;

import androidx.mediarouter.app.A_2;
import androidx.mediarouter.app.N_2;

import codec.BufferEnqueuer;
import codec.BufferParams;

import com.androidnetworking.model.Progress;
import com.google.common.collect.ImmutableList;

import common.ListenerSet;

import core.Executors;

import descriptor.ProviderDescriptor;

import drm.DrmEventListener;
import drm.DrmSession;
import drm.Loader;
import drm.MediaDrmAdapter;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import network.BaseRequest;

import provisioning.ProvisioningManager;

import remote.ControllerInfo;

import routing.ControlCallback;
import routing.GlobalRouter;
import routing.Route2Provider;
import routing.RouteProvider;
import routing.RouteRecord;
import routing.WarningsUtil;

import upload.UploadListener;

public final class MessageDispatchHandler extends Handler {
    /**
     * Selects the branch in handleMessage: 6 goes to handleDownloadResult, and any value outside 0
     * to 9 goes to the codec branch.
     */
    public final int messageType;
    /**
     * Cast to the class its kind expects; nothing checks the pairing until dispatch.
     */
    public final Object target;

    /**
     * Upload progress, kind 1, always handled on the main thread.
     */
    public MessageDispatchHandler(UploadListener target) {
        super(Looper.getMainLooper());
        this.messageType = 1;
        this.target = target;
    }

    /**
     * Download progress, kind 0, handled on the main thread.
     */
    public MessageDispatchHandler(Executors target) {
        super(Looper.getMainLooper());
        this.messageType = 0;
        this.target = target;
    }

    /**
     * Route provider control results, kind 8, handled on the main thread.
     */
    public MessageDispatchHandler(Route2Provider provider) {
        super(Looper.getMainLooper());
        this.messageType = 8;
        this.target = provider;
    }

    /**
     * Uses the no-argument Handler constructor, which binds to the calling thread's Looper, so it
     * must be built on a thread that has one.
     */
    public MessageDispatchHandler(Object target, int instruction) {
        super();
        this.messageType = instruction;
        this.target = target;
    }

    /**
     * Lets the caller pick both the kind and the thread that handles messages.
     */
    public MessageDispatchHandler(Object target,
                                  Looper looper, int instruction) {
        super(looper);
        this.messageType = instruction;
        this.target = target;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (messageType){
            case 0:
                // download progress of a request
                if (msg.what != 1){
                    super.handleMessage(msg);
                } else {
                    final Executors ipc = (Executors) target;
                    if (ipc != null){
                        final Progress pr = (Progress) msg.obj;
                        final long progress = pr.currentBytes;
                        final BaseRequest mrl_connect
                                = (BaseRequest) ipc.delegate;
                        mrl_connect.getClass();

                    }
                }
                break;
            case 1:
                // upload progress of a request
                if (msg.what != 1){
                    super.handleMessage(msg);
                } else {
                    final UploadListener rp = (UploadListener) target;
                    if (rp != null){
                        final Progress pr = (Progress) msg.obj;
                        final long progress = pr.currentBytes;
                        // Whole-number percentage of bytes sent; for example, 2048 of 8192 bytes
                        // gives 25.
                        long percentage = (progress * 100) / pr.totalBytes;
                        final BaseRequest mrl_connect
                                = (BaseRequest) rp.delegate;
                        mrl_connect.getClass();

                    }
                }
                break;
            case 2: {
                // delivers a pending callback event to the current media session
                if (msg.what == 1) {
                    final s_2 session;
                    final MessageDispatchHandler handler;
                    final q_2
                            mpc = (q_2) target;
                    // Session and handler are read together under lock a so both come from the
                    // same moment; the dispatch itself runs outside the lock.
                    synchronized (mpc.a){
                        session = (s_2) mpc.d.get();
                        handler = mpc.e;
                    }
                    // Drops the event when there is no session, when the session's b() returns an
                    // object other than this target, or when no handler is set.
                    if (session == null || mpc
                            != session.b() || handler == null){
                        break;
                    }
                    // The controller info is set only around the call to a and reset to null
                    // afterwards, so it does not carry over to later events.
                    session.g((ControllerInfo) msg.obj);
                    mpc.a(session, handler);
                    session.g(null);
                }
                break;
            }
            case 3: {
                // route list updates and the delayed state changes that follow them
                final int r = msg.what;
                final androidx.mediarouter.app.e_2 sdd
                        = (androidx.mediarouter.app.e_2) target;
                if (r == 1) {
                    sdd.h(
                            (List) msg.obj);

                } else if (r == 2) {
                    // What 2 and 3 act only while E is empty. What 2 cancels any queued 2 or 3 and
                    // schedules a 3 after 15000 ms, so repeated 2s restart the delay instead of
                    // stacking.
                    if (sdd.E.isEmpty()){
                        sdd.k(2);
                        Handler handler2 = sdd.S;
                        handler2.removeMessages(2);
                        handler2.removeMessages(3);
                        handler2.sendMessageDelayed(
                                handler2.obtainMessage(3),
                                15000L);
                    }
                } else if (r == 3) {
                    if (sdd.E.isEmpty()){
                        // What 3 removes every queued 1, 2 and 3 before calling h, so no earlier
                        // scheduled update runs after it.
                        sdd.k(3);
                        Handler handler2 = sdd.S;
                        handler2.removeMessages(2);
                        handler2.removeMessages(3);
                        handler2.removeMessages(1);
                        sdd.B.h(sdd.C);
                    }
                }
                break;
            }
            case 4:
                // replaces the shown items with the delivered list
                if (msg.what == 1) {
                    final List obj = (List) msg.obj;
                    final A_2 chooser = (A_2) target;
                    chooser.getClass();
                    // Stamps the uptime of this update, then replaces the contents of F in place
                    // rather than swapping the list.
                    chooser.L = SystemClock.uptimeMillis();
                    chooser.F.clear();
                    chooser.F.addAll(obj);
                    chooser.G.j();
                }
                break;
            case 5: {
                final int r = msg.what;
                final N_2 dialog = (N_2) target;
                if (r == 1){
                    dialog.o();
                } else if (r == 2 && dialog.S != null) {
                    dialog.S = null;
                    dialog.p();
                }
                break;
            }
            case 6:
                handleDownloadResult(msg);
                break;
            case 7: {
                // media drm events, matched to the open session by its id
                final byte[] obj = (byte[]) msg.obj;
                // Events without a session id are ignored.
                if (obj == null) {
                    break;
                }
                final Iterator iterator = ((Loader) target).sessions.iterator();
                while (iterator.hasNext()) {
                    final DrmSession pt = (DrmSession) iterator.next();
                    // Each session's thread check runs before its id is compared.
                    pt.verifyThread();
                    // Only the first session whose id matches byte for byte is considered. Unless
                    // the event is what 2 for a session in mode 0 and state 4, the search stops
                    // without action; otherwise doLicense(false) runs and the handler returns.
                    if (Arrays.equals(pt.sessionId, obj)) {
                        final boolean b = (msg.what == 2
                                && pt.mode == 0
                                && pt.state == 4);
                        if (!b) {
                            break;
                        }
                        pt.doLicense(false);
                        return;
                    }
                }
                break;
            }
            case 8: {
                // results of control requests sent through the route provider
                final int r = msg.what;
                final int arg1 = msg.arg1;
                final Object obj = msg.obj;
                final Bundle bundle = msg.peekData();
                final Route2Provider provider
                        = (Route2Provider) target;
                final ControlCallback callback =
                        (ControlCallback) provider.pendingCallbacks.get(arg1);
                if (callback == null){
                    Log.w("MR2Provider", "Pending callback not found for control request.");
                    break;
                }
                // Removed before it is invoked, so each callback runs at most once; a what other
                // than 3 or 4 removes it without calling it.
                provider.pendingCallbacks.remove(arg1);
                String sessionError = null;
                if (r == 3){
                    callback.onResult((Bundle) obj);
                } else if (r == 4){
                    // The error text comes from the message's data bundle and stays null when none
                    // was attached.
                    if (bundle != null) sessionError = bundle.getString("error");
                    callback.onError(sessionError, (Bundle) obj);
                }
                break;
            }
            case 9: {
                // delivers pending descriptor and discovery request changes of a route provider
                final int r = msg.what;
                final RouteProvider mcse
                        = (RouteProvider) target;
                if (r == 1) {
                    // Each pending flag is cleared before its change is delivered.
                    mcse.descriptorChangePending = false;
                    final WarningsUtil mdc
                            = mcse.callback;
                    if (mdc != null){
                        final ProviderDescriptor g = mcse.descriptor;
                        final GlobalRouter mce
                                = mdc.router;
                        final RouteRecord d
                                = mce.findProviderRecord(
                                        mcse);
                        // The descriptor reaches the router only when the provider has a callback
                        // and the router finds a record for this provider.
                        if (d != null){
                            mce.updateProviderDescriptor(d, g);
                        }
                    }
                } else if (r == 2){
                    mcse.discoveryRequestChangePending = false;
                    mcse.deliverDiscoveryRequestChange(
                            mcse.discoveryRequest);
                }
                break;
            }
            default: {
                // queues input buffers and parameter updates on the codec
                final BufferEnqueuer dec
                        = (BufferEnqueuer) target;
                dec.getClass();
                BufferParams params = null;
                int odx;
                int sp;
                MediaCodec.CryptoInfo mci;
                long t;
                // Marks the two queueing cases whose BufferParams are returned to the pool
                // afterwards.
                boolean b = false;
                switch (msg.what){
                    case 1:
                        params = (BufferParams) msg.obj;
                        odx = params.index;
                        sp = params.offset;
                        int s = params.size;
                        t = params.presentationTimeUs;
                        final int f = params.flags;
                        try {
                            // A failure is stored in pendingException rather than propagating out
                            // of handleMessage.
                            dec.codec.queueInputBuffer(odx, sp, s, t, f);
                        } catch (RuntimeException e){
                            final AtomicReference<RuntimeException> q = dec.pendingException;
                            // Stores this exception only when none is pending. The loop repeats
                            // only if the compare fails and the slot then reads null, so the first
                            // recorded failure is the one kept.
                            while (true){
                                if (q.compareAndSet(null, e)){
                                    break;
                                } else if (q.get() != null){
                                    break;
                                }
                            }
                        }
                        // Set after the try, so the params go back to the pool even when queueing
                        // failed.
                        b = true;break;
                    case 2:
                        params = (BufferParams) msg.obj;
                        final int idx = params.index;
                        int ofs = params.offset;
                        mci = params.cryptoInfo;
                        t = params.presentationTimeUs;
                        final int fl = params.flags;
                        try {
                            // Secure queueing is serialized across every instance through the
                            // static CRYPTO_LOCK.
                            synchronized (BufferEnqueuer.CRYPTO_LOCK){
                                dec.codec.queueSecureInputBuffer(idx, ofs, mci, t, fl);
                            }
                        } catch (RuntimeException e){
                            final AtomicReference<RuntimeException> q = dec.pendingException;
                            while (true){
                                if (q.compareAndSet(null, e)){
                                    break;
                                } else if (q.get() != null){
                                    break;
                                }
                            }
                        }
                        b = true;break;
                    case 3:
                        dec.conditionVariable.open();break;
                    case 4:
                        try {
                            dec.codec.setParameters(
                                    (Bundle) msg.obj);
                        } catch (RuntimeException e){
                            final AtomicReference<RuntimeException> q = dec.pendingException;
                            while (true){
                                if (q.compareAndSet(null, e)){
                                    break;
                                } else if (q.get() != null){
                                    break;
                                }
                            }
                        }
                        break;
                    default: {
                        final AtomicReference<RuntimeException> q = dec.pendingException;
                        // An unknown what is recorded as an IllegalStateException whose message is
                        // the what value.
                        final IllegalStateException e = new IllegalStateException(String.valueOf(msg.what));
                        while (true){
                            if (q.compareAndSet(null, e)){
                                break;
                            } else if (q.get() != null){
                                break;
                            }
                        }
                    }
                }
                if (b){
                    final ArrayDeque<BufferParams>
                            deque = BufferEnqueuer.PARAMS_POOL;
                    synchronized (deque){
                        deque.add(params);
                    }
                }
            }
        }
    }


    /**
     * Handles DRM request results for kind 6. msg.obj is a Pair of the request that produced the
     * result and either its response bytes or the failure. What 1 is a provisioning result and
     * what 2 a key result; other values do nothing after the Pair is read.
     */
    private void handleDownloadResult(Message msg) {
        final Pair pair = (Pair) msg.obj;
        final Object request = pair.first;
        final Object arg2 = pair.second;
        switch (msg.what){
            case 1:
                final DrmSession loadTask =
                        (DrmSession) target;
                // Stale results are dropped: the request must still be the session's current
                // provisionRequest, and the session must be in state 2 or opened.
                if (request == loadTask.provisionRequest && (loadTask.state
                        == 2 || loadTask.isOpened())){
                    loadTask.provisionRequest = null;
                    if (arg2 instanceof Exception){
                        loadTask.provisioningManager.onProvisionError((Exception) arg2, false);
                    } else {
                        try {
                            loadTask.mediaDrm.provideProvisionResponse((byte[]) arg2);
                        } catch (Exception e){
                            // A response the DRM rejects is reported with true; a failed request,
                            // above, is reported with false.
                            loadTask.provisioningManager.onProvisionError(e, true);
                            break;
                        }
                        final ProvisioningManager mc
                                = loadTask.provisioningManager;
                        mc.provisioningSession = null;
                        // The waiting sessions are copied before the set is cleared, and the loop
                        // walks the copy. Each session whose openInternal succeeds then starts
                        // licensing with doLicense(true).
                        final HashSet<DrmSession> waiting =
                                (HashSet<DrmSession>) mc.sessionsAwaitingProvisioning;
                        final ImmutableList<DrmSession> l = ImmutableList
                                .copyOf(waiting);
                        waiting.clear();
                        final Iterator<DrmSession> itr = l.iterator();
                        while (itr.hasNext()){
                            final DrmSession cap = itr.next();
                            if (cap.openInternal()) {
                                cap.doLicense(true);
                            }
                        }
                    }
                }
                break;
            case 2:
                final DrmSession itl =
                        (DrmSession) target;
                // Only the current key request of an opened session is accepted.
                if (request == itl.keyRequest && itl.isOpened()){
                    itl.keyRequest = null;
                    // Failures carried in the result are reported with false; failures while
                    // applying the response are reported with true.
                    if (arg2 instanceof Exception || arg2 instanceof NoSuchMethodError){
                        itl.onError((Throwable) arg2, false);
                    } else {
                        try {
                            byte[] kd = (byte[]) arg2;
                            // Mode 3 applies the response to the stored offline key set id and
                            // reports keys removed; every other mode applies it to the session id.
                            if (itl.mode == 3){
                                MediaDrmAdapter drmSession = itl.mediaDrm;
                                final byte[] offlineLicenseKeySetId = itl.offlineLicenseKeySetId;
                                drmSession.provideKeyResponse(offlineLicenseKeySetId, kd);
                                final ListenerSet d
                                        = itl.eventDispatcher;
                                final Set<DrmEventListener> s;
                                // The listener set is taken under its lock and iterated after the
                                // lock is released.
                                synchronized (d.lock) {
                                    s = d.elements;
                                }
                                final Iterator<DrmEventListener> listenerItr = s.iterator();
                                while (listenerItr.hasNext()){
                                    final DrmEventListener issu = listenerItr.next();
                                    issu.onKeysRemoved();
                                }
                            } else {
                                MediaDrmAdapter drmSession = itl.mediaDrm;
                                kd = (byte[]) drmSession.provideKeyResponse(
                                        itl.sessionId, kd);
                                final int sessionType = itl.mode;
                                // Example: in mode 2, a non-empty returned array replaces
                                // offlineLicenseKeySetId; in mode 0 it does so only if an id was
                                // already stored. A null or empty array leaves the old id.
                                if ((sessionType == 2
                                        || (sessionType == 0
                                                && itl.offlineLicenseKeySetId != null))
                                        && (kd != null && kd.length != 0)){
                                    itl.offlineLicenseKeySetId = kd;
                                }
                                // State becomes 4 before the listeners run, so they observe the
                                // loaded state.
                                itl.state = 4;
                                final ListenerSet dispatch = itl.eventDispatcher;
                                final Set<DrmEventListener> s;
                                synchronized (dispatch.lock) {
                                    s = dispatch.elements;
                                }

                                final Iterator<DrmEventListener> its = s.iterator();
                                while (its.hasNext()) {
                                    final DrmEventListener cxj = its.next();
                                    cxj.onKeysLoaded();
                                }
                            }
                        } catch (Exception e){
                            itl.onError(e, true);
                        } catch (NoSuchMethodError noSuchMethodError){
                            itl.onError(noSuchMethodError, true);
                        }

                    }
                }
        }
    }

}
