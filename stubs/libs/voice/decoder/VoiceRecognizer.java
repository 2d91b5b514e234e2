// Stand-in for the sound-wave recognizer (voice.decoder): the app only declares a field of this type.
package voice.decoder;

public class VoiceRecognizer {
}
