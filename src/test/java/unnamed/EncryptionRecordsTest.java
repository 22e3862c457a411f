/*
 * Checks the app's end-to-end encryption records and its safety-code screen under Robolectric,
 * with no server involved. One test round-trips a SessionChain, an identity key record and a
 * ProfileMessage through their byte forms. The other opens EncryptionFragment once as each party,
 * with the keys swapped, and compares what the two sides show. show stores the keys in
 * SecurePreferences and sets the static SmsApp.myContact, which tearDown clears after each test.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.widget.TextView;

import com.pelbenix.messenger.app.SmsApp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The end-to-end key records and the safety code the encryption screen shows and puts in its QR code. */
@RunWith(RobolectricTestRunner.class)
public class EncryptionRecordsTest {

    @After
    public void tearDown() {
        // show sets this static contact, so it is cleared to keep it from reaching later tests.
        SmsApp.myContact = null;
    }

    @Test
    public void recordsReadBackAsWritten() throws IOException {
        // Fresh key pairs are made on each run, so nothing rests on fixed key bytes.
        CurveKeyPair a = CurveCodec.generateKeyPair();
        CurveKeyPair b = CurveCodec.generateKeyPair();
        SessionChain chain = new SessionChain();
        // The root record holds key a with public key b, and the first chain entry holds the
        // reverse.
        chain.root = new Session(SessionMessage.parseFrom(record(a.getPublicKey().serialize(), b.getPublicKey().serialize())));
        chain.chain.add(new Session(SessionMessage.parseFrom(record(b.getPublicKey().serialize(), a.getPublicKey().serialize()))));
        // An empty Session is added so the round trip of an entry with no key is checked.
        chain.chain.add(new Session());
        // The chain is rebuilt from its own bytes.
        SessionChain read = new SessionChain(chain.toBytes());
        // A chain read from bytes is not fresh.
        assertFalse(read.fresh);
        assertEquals(new IdentityPublicKey(a.getPublicKey()), read.root.getKey());
        assertEquals(new IdentityPublicKey(b.getPublicKey()), read.root.getPublicKey());
        assertEquals(2, read.chain.size());
        assertEquals(new IdentityPublicKey(b.getPublicKey()), read.chain.get(0).getKey());
        // The empty entry still has no key after the round trip.
        assertNull(read.chain.get(1).getKey());
        // Writing the parsed chain again gives the same bytes.
        assertArrayEquals(chain.toBytes(), read.toBytes());

        // The record stores the public key, then the private key, and IdentityKeyHolder rebuilds
        // the pair from those bytes.
        byte[] stored = new KeyRecordMessage(ByteBlob.copyFrom(a.getPublicKey().serialize()),
                ByteBlob.copyFrom(a.getPrivateKey().serialize())).toByteArray();
        CurveKeyPair restored = new IdentityKeyHolder(stored).toKeyBundle();
        assertArrayEquals(a.getPublicKey().serialize(), restored.getPublicKey().serialize());
        assertArrayEquals(a.getPrivateKey().serialize(), restored.getPrivateKey().serialize());

        // A hand-written profile: fields 1 and 3 are read as version and payload, while fields 2,
        // 7 and 12 are written too.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ProtoOutput out = new ProtoOutput(bytes);
        out.writeInt(1, 3);
        out.writeBytes(2, ByteBlob.copyFrom("label".getBytes("UTF-8")));
        out.writeInt(7, 99);
        out.writeBytes(3, ByteBlob.copyFrom(new byte[]{1, 2, 3}));
        // Field 12 is a field ProfileMessage has no member for.
        out.writeBytes(12, ByteBlob.copyFrom("future field".getBytes("UTF-8")));
        ProfileMessage profile = ProfileMessage.parseFrom(bytes.toByteArray());
        assertEquals(3, profile.version);
        assertEquals(new ByteBlob(new byte[]{1, 2, 3}), profile.payload);
        ProfileMessage again = ProfileMessage.parseFrom(profile.toByteArray());
        // The parsed profile counts every byte it was given, so fields it does not use must be
        // kept.
        assertEquals(profile.getSerializedSize(), bytes.size());
        assertArrayEquals(profile.toByteArray(), again.toByteArray());
        assertEquals(3, again.version);
        // The size still matches after a second parse, so nothing is lost across repeated round
        // trips.
        assertEquals(bytes.size(), again.toByteArray().length);
    }

    @Test
    public void bothSidesShowTheSameSafetyCodeAndQrPayload() {
        CurveKeyPair mine = CurveCodec.generateKeyPair();
        CurveKeyPair theirs = CurveCodec.generateKeyPair();
        // User 11 facing 22, and user 22 facing 11, each holding their own pair and the other's
        // public key.
        Shown mySide = show(11, mine, 22, theirs.getPublicKey().serialize());
        Shown theirSide = show(22, theirs, 11, mine.getPublicKey().serialize());
        // Twelve groups of five digits each, sixty digits in all.
        assertEquals(12, mySide.groups.size());
        for (String group : mySide.groups) {
            assertTrue(group, group.matches("[0-9]{5}"));
        }
        // The code and QR payload must not depend on which side looks at them.
        assertEquals(mySide.groups, theirSide.groups);
        assertEquals(mySide.qr, theirSide.qr);
        assertFalse(mySide.qr.isEmpty());

        // The same viewer with a different peer key must get a different code and a different QR
        // payload.
        Shown otherKey = show(11, mine, 22, CurveCodec.generateKeyPair().getPublicKey().serialize());
        assertNotEquals(mySide.groups, otherKey.groups);
        assertNotEquals(mySide.qr, otherKey.qr);
    }

    /**
     * Holds what one screen showed: the twelve groups in view order and the fragment's codeString.
     */
    static final class Shown {
        final List<String> groups = new ArrayList<>();
        String qr;
    }

    /** Opens the encryption screen as user myId, who holds the key pair mine and knows the peer's key. */
    private static Shown show(int myId, CurveKeyPair mine, int peerId, byte[] peerKey) {
        SecurePreferences.getInstance();
        // The local identity is stored as Base64 with no line breaks, in the same record form the
        // first test restores.
        SecurePreferences.putValue(IdentityManager.LOCAL_IDENTITY_KEY, Base64.encodeToString(new KeyRecordMessage(
                ByteBlob.copyFrom(mine.getPublicKey().serialize()), ByteBlob.copyFrom(mine.getPrivateKey().serialize())).toByteArray(),
                Base64.NO_WRAP));
        // The peer's key is stored under the remote prefix plus a ProtocolAddress that uses the
        // peer id as both name and number.
        SecurePreferences.putValue(IdentityManager.REMOTE_IDENTITY_PREFIX + new ProtocolAddress(String.valueOf(peerId), peerId),
                Base64.encodeToString(peerKey, Base64.NO_WRAP));
        // The screen reads the viewer's own id from this static contact.
        SmsApp.myContact = new ChatInfo();
        SmsApp.myContact.id = myId;
        // A plain FragmentActivity hosts the fragment on its own.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EncryptionFragment fragment = new EncryptionFragment();
        Bundle args = new Bundle();
        args.putInt("userId", peerId);
        fragment.setArguments(args);
        // commitNow builds the fragment's view before the code views are read.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Shown shown = new Shown();
        // The ids are listed in display order, so groups keeps the order the screen shows.
        int[] ids = {R.id.code_view_1, R.id.code_view_2, R.id.code_view_3, R.id.code_view_4, R.id.code_view_5, R.id.code_view_6,
                R.id.code_view_7, R.id.code_view_8, R.id.code_view_9, R.id.code_view_10, R.id.code_view_11, R.id.code_view_12};
        for (int id : ids) {
            shown.groups.add(((TextView) fragment.getView().findViewById(id)).getText().toString());
        }
        // The QR payload is read from the fragment's field, not from an image.
        shown.qr = fragment.codeString;
        return shown;
    }

    /** A session record: field 1 the key, field 2 the public key. */
    private static byte[] record(byte[] key, byte[] publicKey) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ProtoOutput out = new ProtoOutput(bytes);
        out.writeBytes(1, ByteBlob.copyFrom(key));
        out.writeBytes(2, ByteBlob.copyFrom(publicKey));
        return bytes.toByteArray();
    }
}
