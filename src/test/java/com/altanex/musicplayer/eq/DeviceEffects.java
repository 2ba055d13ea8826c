package com.altanex.musicplayer.eq;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.os.Parcel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * The host's part for the audio effects: a phone's effect engine. Robolectric's shadow answers 0
 * for every parameter it does not know and does not see the SDK 35 setup call, so this one keeps
 * the live effects with their audio session and reports a device's level range, centre
 * frequencies, presets and strength support. Values the app sets are kept and read back by
 * ShadowAudioEffect.
 */
public final class DeviceEffects {

	/** Band count the device equalizer reports; a test may set it before the service opens a song. */
	public static short sBands = 5;
	private static final String[] PRESETS = {"Normal", "Heavy"};
	private static final List<DeviceAudioEffect> EFFECTS = new ArrayList<DeviceAudioEffect>();

	private DeviceEffects() {
	}

	/** Centre frequency of the band in mHz: 5 bands from 60 Hz, more bands an octave apart from 31 Hz. */
	private static int centre(int band) {
		int[] five = {60000, 230000, 910000, 3600000, 14000000};
		return sBands == 5 ? five[band] : 31000 << band;
	}

	/** A new device for each test. */
	public static void reset() {
		EFFECTS.clear();
		sBands = 5;
	}

	/** The live (not released) effect of the class, newest first, or null. */
	public static <T extends AudioEffect> T live(Class<T> cls) {
		for (int i = EFFECTS.size() - 1; i >= 0; i--) {
			if (cls.isInstance(EFFECTS.get(i).mEffect)) {
				return cls.cast(EFFECTS.get(i).mEffect);
			}
		}
		return null;
	}

	/** The audio session the effect was created on. */
	public static int session(AudioEffect effect) {
		for (DeviceAudioEffect shadow : EFFECTS) {
			if (shadow.mEffect == effect) {
				return shadow.mSession;
			}
		}
		return -1;
	}

	private static Optional<ByteBuffer> value(ByteBuffer value) {
		value.flip();
		return Optional.of(value.slice());
	}

	@Implements(AudioEffect.class)
	public static class DeviceAudioEffect extends ShadowAudioEffect {
		AudioEffect mEffect;
		int mSession;

		@Implementation
		protected int native_setup(Object weakSelf, String type, String uuid, int priority, int session, int deviceType,
				String deviceAddress, int[] id, Object[] desc, Parcel attributionSource, boolean probe) {
			mEffect = (AudioEffect) ((WeakReference<?>) weakSelf).get();
			mSession = session;
			EFFECTS.add(this);
			return AudioEffect.SUCCESS;
		}

		@Override
		@Implementation
		protected void native_release() {
			EFFECTS.remove(this);
		}

		/** Bass boost and virtualizer: strength is supported, as on most phones (parameter 0 of both). */
		@Override
		protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
			if (parameter.duplicate().order(ByteOrder.nativeOrder()).getInt(0) == 0) {
				return value(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putInt(1));
			}
			return super.getDefaultParameter(parameter);
		}

	}

	/** Device presets: choosing preset p sets every band to p x 300 mB ("Normal" flat, "Heavy" +3 dB). */
	@Implements(Equalizer.class)
	public static class DeviceEqualizer extends DeviceAudioEffect {
		@Override
		@Implementation
		protected int native_setParameter(int psize, byte[] param, int vsize, byte[] value) {
			int status = super.native_setParameter(psize, param, vsize, value);
			if (ByteBuffer.wrap(param).order(ByteOrder.nativeOrder()).getInt(0) == Equalizer.PARAM_CURRENT_PRESET) {
				short level = (short) (ByteBuffer.wrap(value).order(ByteOrder.nativeOrder()).getShort(0) * 300);
				for (int band = 0; band < sBands; band++) {
					byte[] bandParam = ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putInt(Equalizer.PARAM_BAND_LEVEL).putInt(band).array();
					super.native_setParameter(8, bandParam, 2, ByteBuffer.allocate(2).order(ByteOrder.nativeOrder()).putShort(level).array());
				}
			}
			return status;
		}

		@Override
		protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
			ByteBuffer param = parameter.duplicate().order(ByteOrder.nativeOrder());
			ByteBuffer value = ByteBuffer.allocate(32).order(ByteOrder.nativeOrder());
			switch (param.getInt(0)) {
				case Equalizer.PARAM_NUM_BANDS:
					return value(value.putShort(sBands));
				case Equalizer.PARAM_BAND_LEVEL:
					return value(value.putShort((short) 0));
				case Equalizer.PARAM_LEVEL_RANGE:
					return value(value.putShort((short) -1500).putShort((short) 1500));
				case Equalizer.PARAM_CENTER_FREQ:
					return value(value.putInt(centre(param.getInt(4))));
				case Equalizer.PARAM_GET_NUM_OF_PRESETS:
					return value(value.putShort((short) PRESETS.length));
				case Equalizer.PARAM_GET_PRESET_NAME:
					return value(value.put(PRESETS[param.getInt(4)].getBytes(StandardCharsets.ISO_8859_1)).put((byte) 0));
				default:
					return Optional.empty();
			}
		}
	}
}
