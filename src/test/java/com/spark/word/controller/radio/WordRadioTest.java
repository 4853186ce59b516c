/*
 * Tests the word radio opened from a word-net plan's home tab. Robolectric's media player gets a
 * provider that records each data source's file name into heard and reports a 400 ms duration, so
 * the tests read the order of played words from heard while advancing time with pass. The sound
 * service is created by hand and registered for binding, so that the radio's bind receives its
 * binder. The checks cover pages that follow the sound, the 快速/慢速/中速 speeds cycled from the title
 * menu, wrap-around to the first word, and stopping on a tap.
 */
package com.spark.word.controller.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.spark.word.AppTestSupport;
import com.spark.word.R;
import com.spark.word.service.WordSoundService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** J13: the word radio (单词电台) of the home tab, its playback service and its speed. */
public class WordRadioTest extends AppTestSupport {

    /** The words whose sound the app's player was given, in turn. */
    private final List<String> heard = new ArrayList<String>();

    /**
     * The controller is kept so that a test can unbind and destroy the service itself.
     */
    private ServiceController<WordSoundService> service;

    /** From a word-net plan's home tab: the radio of unit 1, with its service ready to be bound. */
    private Activity openRadio() {
        Activity main = makeWordNetPlan(signedIn());
        // The regex strips a leading net4- and a trailing .wav, so net4-action.wav is recorded as
        // action.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String path = ReflectionHelpers.getField(source, "dataSource");
            heard.add(new File(path).getName().replaceAll("^net4-|\\.wav$", ""));
            return new ShadowMediaPlayer.MediaInfo(400, 0);
        });
        Application app = main.getApplication();
        // The service's binder is handed to the shadow application, so a bind to WordSoundService
        // connects to this instance.
        service = Robolectric.buildService(WordSoundService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WordSoundService.class),
                service.get().onBind(null));
        main.findViewById(R.id.word_radio_station).performClick();
        return follow(main);
    }

    @Test
    public void theRadioPlaysTheUnitWordByWordAndFasterWhenAsked() {
        Activity radio = openRadio();
        // Texts 6 to 11 are the unit's six words, in playing order.
        assertEquals(List.of("action", "actor", "export", "transport", "predict", "dictate"),
                texts(radio).subList(6, 12));
        radio.findViewById(R.id.word_sound_play).performClick();
        // Play gives action at once; 4 seconds later actor follows and the pager moves to page 1.
        assertEquals(List.of("action"), heardAfter(0, 1));
        assertEquals(List.of("action", "actor"), heardAfter(4000, 2));
        assertEquals(1, page(radio));

        radio.findViewById(R.id.title_menu).performClick();
        assertEquals("快速", speed(radio));
        // At 快速 the next word comes after 4 seconds and the one after it in only 2, which leaves
        // the pager on page 3.
        assertEquals(List.of("action", "actor", "export"), heardAfter(4000, 3));
        assertEquals(List.of("action", "actor", "export", "transport"), heardAfter(2000, 4));
        assertEquals(3, page(radio));
    }

    @Test
    public void theSpeedGoesFastSlowAndMediumTheWordsWrapAroundAndATapOnThePageStopsThem() {
        Activity radio = openRadio();
        radio.findViewById(R.id.title_menu).performClick();
        assertEquals("快速", speed(radio));
        radio.findViewById(R.id.word_sound_play).performClick();
        heardAfter(0, 1);
        assertEquals(List.of("action", "actor"), heardAfter(2000, 2));

        radio.findViewById(R.id.title_menu).performClick();
        // The speeds cycle 快速, 慢速, 中速, and the 5-second pass must not move the page past export.
        assertEquals("慢速", speed(radio));
        heardAfter(2000, 3);
        pass(5000);
        assertEquals(2, page(radio));
        assertEquals(List.of("action", "actor", "export", "transport"), heardAfter(2000, 4));

        radio.findViewById(R.id.title_menu).performClick();
        assertEquals("中速", speed(radio));
        heardAfter(6000, 5);
        heardAfter(4000, 6);
        // After dictate the words wrap around, so the seventh word heard is action again and the
        // pager returns to page 0.
        assertEquals(List.of("action", "actor", "export", "transport", "predict", "dictate", "action"),
                heardAfter(4000, 7));
        assertEquals(0, page(radio));

        ViewPager pager = (ViewPager) radio.findViewById(R.id.sound_view);
        // Tapping the page stops playback: the play button shows again and the radio unbinds its
        // connection. After the service is destroyed, 20 more seconds add no word.
        pager.findViewWithTag(0).performClick();
        assertTrue(pager.findViewWithTag(0).findViewById(R.id.word_sound_play).isShown());
        assertEquals(1, shadowOf(radio.getApplication()).getUnboundServiceConnections().size());
        service.unbind().destroy();
        pass(20000);
        assertEquals(7, heard.size());
        assertEquals(0, page(radio));
    }

    @Test
    public void theSpeedCanBeChangedBeforeThePlayerHasConnected() {
        Activity radio = openRadio();
        // The speed is changed right after play, before the binding has run, and the faster speed
        // must still take effect.
        radio.findViewById(R.id.word_sound_play).performClick();
        radio.findViewById(R.id.title_menu).performClick();
        assertEquals("快速", speed(radio));
        heardAfter(0, 1);
        assertEquals(List.of("action", "actor"), heardAfter(2000, 2));
    }

    /** Lets the radio's time pass, then waits until the words it played were fetched: all it heard. */
    private List<String> heardAfter(long millis, int words) {
        pass(millis);
        // The result of waitFor is ignored here; the callers assert the list they get back.
        waitFor(() -> heard.size() >= words);
        return heard;
    }

    private static int page(Activity radio) {
        return ((ViewPager) radio.findViewById(R.id.sound_view)).getCurrentItem();
    }

    private static String speed(Activity radio) {
        return ((TextView) radio.findViewById(R.id.title_menu)).getText().toString();
    }
}
