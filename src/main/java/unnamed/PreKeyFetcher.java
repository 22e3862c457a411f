/*
 * Requests a remote device's pre-key bundle from the server and reports the outcome to a
 * PreKeyCallback. The request is asynchronous: ServiceHandler calls onFailure or onSuccess, and
 * both read the JSON body's "code" through parseResponseCode. A code of 200 in a success response
 * becomes a PreKeyData, the remote identity is saved in SecurePreferences and the callback
 * receives the data; every other outcome ends in callback.onError with -5 (invalid bundle), -6
 * (devices not found) or -7 (pre-key not found).
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class PreKeyFetcher implements PreKeyServiceInterface {
    /**
     * Throws JSONException when the text is not a JSON object or lacks an integer "code" field.
     */
    static int parseResponseCode(String message) throws JSONException {
        return new JSONObject(message).getInt("code");
    }

    @Override
    public final void fetchPreKey(final int id, final PreKeyCallback callback) {
        // For id 42 the path ends in "/device/getPreKey/42.json".
        new ServiceHandler().post( ApiConfig.baseUrl + "/device/getPreKey/" + String.valueOf(id) + ".json", 0,
                new ResponseCallback() {
                    @Override
                    public final void onFailure(Result result) {
                        LogDispatcher.log("SIGNAL_CHAT", result.message.toString());
                        try {
                            // Throwing inside the try only routes control to the matching catch:
                            // 404 gives -6, while 405, any other code and an unparseable body all
                            // give -7. Each error carries the raw response body as its detail.
                            int parseResponseCode = PreKeyFetcher.parseResponseCode(result.message.toString());
                            if (parseResponseCode == 404) {
                                throw new DevicesNotFoundException(result.error.toString());
                            } else if (parseResponseCode == 405) {
                                throw new PreKeyNotFoundException(result.error.toString());
                            } else {
                                throw new PreKeyNotFoundException(result.error.toString());
                            }
                        } catch (PreKeyNotFoundException e) {
                            callback.onError(new ErrorInfo("Prekey not found", -7, result.message.toString()));
                            ErrorLogger.report(e);
                        } catch (DevicesNotFoundException e2) {
                            callback.onError(new ErrorInfo("Devices not found", -6, result.message.toString()));
                            ErrorLogger.report(e2);
                        } catch (JSONException e3) {
                            callback.onError(new ErrorInfo("Prekey not found", -7, result.message.toString()));
                            ErrorLogger.report(e3);
                        }
                    }

                    @Override
                    public final void onSuccess(Result result) {
                        try {
                            // A success callback does not guarantee a usable result: only code 200
                            // is parsed, and other codes map to the same errors as onFailure,
                            // though here the detail is the exception message instead of the body.
                            int parseResponseCode = PreKeyFetcher.parseResponseCode(result.message.toString());
                            if (parseResponseCode == 200) {
                                PreKeyData preKeyData = new PreKeyData();
                                JSONObject response = new JSONObject(result.message.toString());
                                if (!response.has("data") || response.isNull("data")) {
                                    throw new InvalidPreKeyException();
                                }
                                // The "data" value is read as text and parsed again as its own
                                // object; "preKey" below is handled the same way.
                                JSONObject data = new JSONObject(response.getString("data"));
                                if (!data.has("preKey") || data.isNull("preKey")) {
                                    throw new InvalidPreKeyException();
                                }
                                JSONObject preKey = new JSONObject(data.getString("preKey"));
                                // "key" and "id" have no presence check, so a missing one throws
                                // JSONException and yields -7 rather than -5.
                                preKeyData.preKey = preKey.getString("key");
                                preKeyData.preKeyId = preKey.getInt("id");
                                // Each remaining field must be present and non-null, or the bundle
                                // is rejected with -5.
                                if (!data.has("signedPreKey") || data.isNull("signedPreKey")) {
                                    throw new InvalidPreKeyException();
                                }
                                preKeyData.signedPreKey = data.getString("signedPreKey");
                                if (!data.has("signedPreKeyId") || data.isNull("signedPreKeyId")) {
                                    throw new InvalidPreKeyException();
                                }
                                preKeyData.signedPreKeyId = data.getInt("signedPreKeyId");
                                if (!data.has("identity") || data.isNull("identity")) {
                                    throw new InvalidPreKeyException();
                                }
                                preKeyData.identity = data.getString("identity");
                                if (!data.has("registrationId") || data.isNull("registrationId")) {
                                    throw new InvalidPreKeyException();
                                }
                                preKeyData.registrationId = data.getInt("registrationId");
                                preKeyData.remoteId = id;
                                // The identity is saved under a key built from
                                // REMOTE_IDENTITY_PREFIX and a ProtocolAddress that holds the id
                                // both as text and as number; this happens before onPreKeyReceived
                                // runs, so the value is already stored when the callback starts.
                                SecurePreferences.putValue(IdentityManager.REMOTE_IDENTITY_PREFIX + new ProtocolAddress(String.valueOf(id), id), preKeyData.identity);
                                callback.onPreKeyReceived(preKeyData);
                            } else if (parseResponseCode == 404) {
                                throw new DevicesNotFoundException(result.error.toString());
                            } else if (parseResponseCode == 405) {
                                throw new PreKeyNotFoundException(result.error.toString());
                            } else {
                                throw new PreKeyNotFoundException(result.error.toString());
                            }
                        } catch (JSONException e) {
                            ErrorLogger.report(e);
                            callback.onError(new ErrorInfo("Prekey not found", -7, e.getMessage().toString()));
                        } catch (InvalidPreKeyException e2) {
                            callback.onError(new ErrorInfo("Prekey is invalid", -5, e2.getMessage().toString()));
                            ErrorLogger.report(e2);
                        } catch (PreKeyNotFoundException e3) {
                            callback.onError(new ErrorInfo("Prekey not found", -7, e3.getMessage().toString()));
                            ErrorLogger.report(e3);
                        } catch (DevicesNotFoundException e4) {
                            callback.onError(new ErrorInfo("Devices not found", -6, e4.getMessage().toString()));
                            ErrorLogger.report(e4);
                        }
                    }
                });
    }
}
