/*
 * Holds one shared callType and applies it to call parameters, choosing between a video setup and
 * an audio-only setup.
 */
package unnamed;

import org.linphone.core.LinphoneCallParams;

public final class CallParamsConfigurator {
   private static CallParamsConfigurator instance;
   private int callType = 0;

   private CallParamsConfigurator() {
   }

   public static final synchronized CallParamsConfigurator getInstance() {
      if (instance == null) {
         instance = new CallParamsConfigurator();
      }
      return instance;
   }

   public final void configure(LinphoneCallParams params) {

      if (params != null) {
         // callType 2 gives audio-only with audio bandwidth 40; any other value, including the
         // initial 0, enables video and passes 0.
         boolean sendVideo = this.callType != 2;
         if (sendVideo) {

            params.setVideoEnabled(true);
            params.setAudioBandwidth(0);
         } else {

            params.setVideoEnabled(false);
            params.setAudioBandwidth(40);
         }

      }
   }
}
