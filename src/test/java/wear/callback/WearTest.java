/*
 * Tests the phone side of the watch link under Robolectric. AlarmRing rings alarms while its watch
 * keeps the last alarm data sent to it. The creators in wear.callback read SafeParcelable fields
 * by id. A callback binder dispatches by transaction code. The parcels are built by hand with
 * SafeParcelWriter or raw ints, so the bytes under test are exact.
 */
package wear.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.BadParcelableException;
import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.wearable.internal.zzcf;
import com.google.android.gms.wearable.internal.zzeh;
import com.google.android.gms.wearable.internal.zziv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import example.AlarmRing;

@RunWith(RobolectricTestRunner.class)
public class WearTest {

    @Test
    public void watchSeesTheRingingAlarmAndEndsIt() throws Exception {
        AlarmRing dismissed = new AlarmRing();
        dismissed.ring("wake", null, false, false, true);
        // The binding alone tells the watch; a pause takes the alarm off it, a resume puts it back.
        assertEquals("wake", new String(dismissed.watch.getLastData()));
        dismissed.alarm.pause();
        assertNull(dismissed.watch.getLastData());
        dismissed.alarm.resume();
        assertEquals("wake", new String(dismissed.watch.getLastData()));
        dismissed.act("watch-dismiss");
        // The output must show the alarm closed and then the watch cleared, in that order, before
        // the next event line. The message argument prints the whole output on failure.
        assertTrue(dismissed.out.toString(), dismissed.out.toString().contains("after watch-dismiss: closed\nwatch: no alarm\nevent"));

        AlarmRing snoozed = new AlarmRing();
        snoozed.ring("nap", null, false, false, true);
        snoozed.act("watch-snooze");
        // A snooze from the watch is expected to store a later ring time rather than close the
        // alarm.
        assertTrue(snoozed.out.toString(), snoozed.out.toString().contains("stored: again at"));

        AlarmRing noTouch = new AlarmRing();
        // This differs from the first ring only in its fourth argument, and with it a watch
        // dismiss leaves the alarm ringing.
        noTouch.ring("tasker", null, false, true, true);
        noTouch.act("watch-dismiss");
        assertTrue(noTouch.out.toString().contains("after watch-dismiss: ringing"));
    }

    /** Writes a SafeParcelable whose fields the writer adds; returns it read back from the start. */
    private static Parcel safeParcel(java.util.function.Consumer<Parcel> fields, int extraBytes) {
        Parcel parcel = Parcel.obtain();
        // beginObjectHeader returns the position that finishObjectHeader needs to write the
        // object's length back once the fields are in.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        fields.accept(parcel);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        // Each pass writes a 4-byte int after the object, outside the length its header gives, so
        // a reader that keeps to that end leaves them unread.
        for (int i = 0; i < extraBytes; i++) {
            parcel.writeInt(0);
        }
        // Rewinds so the creator starts at the object header.
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void creatorsReadFieldsByIdSkipUnknownOnesAndRefuseBadEnds() {
        // Fields come out of id order and include id 9, which the creator does not know. The test
        // expects that one skipped and the others placed by id.
        zzcf config = (zzcf) new ConnectionConfigCreator().createFromParcel(safeParcel(p -> {
            SafeParcelWriter.writeBoolean(p, 4, true);
            SafeParcelWriter.writeString(p, 9, "unknown", false);
            SafeParcelWriter.writeInt(p, 1, 3);
        }, 0));
        assertEquals(3, config.connectionMode);
        assertTrue(config.bleEnabled);
        // Field 2 was never written, so wifiEnabled stays false.
        assertFalse(config.wifiEnabled);

        zziv pair = (zziv) new StringIntPairCreator().createFromParcel(safeParcel(p -> {
            SafeParcelWriter.writeString(p, 1, "tag", false);
            SafeParcelWriter.writeInt(p, 3, 2);
            // Id 3 is written twice and the second value, 5, wins. No written field sets version,
            // so it stays 0.
            SafeParcelWriter.writeInt(p, 3, 5);
        }, 0));
        assertEquals("tag", pair.tag);
        assertEquals(0, pair.version);
        assertEquals(5, pair.index);

        // A field that runs past the end its object header gives is refused.
        Parcel broken = Parcel.obtain();
        broken.writeInt(-45243);
        broken.writeInt(8);
        // A field header with id 2 in the low 16 bits and a length of 12 in the high ones, though
        // only the 4-byte int 7 follows it.
        broken.writeInt((12 << 16) | 2);
        broken.writeInt(7);
        broken.setDataPosition(0);
        // The test expects a ParseException rather than a read beyond the object.
        assertThrows(SafeParcelReader.ParseException.class, () -> new IntIdCreator().createFromParcel(broken));
    }

    @Test
    public void stubsDispatchByCodeAndRefuseLeftoverData() throws Exception {
        List<Object> results = new ArrayList<>();
        // Each result the callback delivers is added to results.
        ConnectedNodesCallback callback = new ConnectedNodesCallback(results::add);
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The interface token comes first, as a proxy writes it, and must match the descriptor the
        // callback checks.
        data.writeInterfaceToken("com.google.android.gms.wearable.internal.IWearableCallbacks");
        // 1 marks a non-null parcelable ahead of its fields, the same layout
        // WearableServiceStandIn.answer writes.
        data.writeInt(1);
        new zzeh(0, null).writeToParcel(data, 0);
        data.setDataPosition(0);
        // Code 10 is handled: transact returns true, and the null node list written arrives as an
        // empty list.
        assertTrue(callback.transact(10, data, reply, 0));
        assertTrue(((NodeListResult) results.get(0)).getNodes().isEmpty());

        data = Parcel.obtain();
        data.writeInterfaceToken("com.google.android.gms.wearable.internal.IWearableCallbacks");
        // Code 1 is not handled, so transact returns false.
        assertFalse(callback.transact(1, data, reply, 0));

        Parcel extra = Parcel.obtain();
        extra.writeInterfaceToken("com.google.android.gms.wearable.internal.IWearableCallbacks");
        extra.writeInt(1);
        new zzeh(0, null).writeToParcel(extra, 0);
        // A trailing int that the result's reader leaves unread.
        extra.writeInt(42);
        extra.setDataPosition(0);
        // As across processes, the refusal comes back in the reply.
        Parcel refused = Parcel.obtain();
        // transact does not throw here. The exception is written into refused, readException
        // rethrows it, and results stays at one entry because nothing is delivered for the refused
        // call.
        callback.transact(10, extra, refused, 0);
        assertThrows(BadParcelableException.class, refused::readException);
        assertEquals(1, results.size());
    }
}
