/*
 * Tests ImageSamplingSampleChallenge.fromJson, which picks a challenge class by the "type" field
 * and builds one constraint per entry of "acquisition_constraints". registerChallenge must run
 * first to make "jpeg_v0" known. Input it cannot map is refused with JsonSyntaxException.
 */
package com.ts.common.internal.ui.utils.image.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageSamplingSampleChallengeTest {

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    @Test
    public void fromJsonBuildsTheRegisteredChallengeWithItsConstraints() {
        ImageSamplingJpegChallenge.registerChallenge();

        ImageSamplingSampleChallenge challenge = ImageSamplingSampleChallenge.fromJson(
                json("{\"type\":\"jpeg_v0\",\"acquisition_constraints\":[{\"type\":\"qrcode.exists\"},{\"type\":\"face.bounds\"}]}"));

        assertTrue(challenge instanceof ImageSamplingJpegChallenge);
        // Two constraint entries in the JSON give two parsed constraints.
        assertEquals(2, ((ImageSamplingJpegChallenge) challenge).constraints.size());
    }

    @Test
    public void fromJsonRefusesUnknownTypesAndConstraints() {
        ImageSamplingJpegChallenge.registerChallenge();
        // Three refusals: an unregistered type, a missing type, and a known type with an unknown
        // constraint type. fail is reached only if fromJson returns.
        for (String text : new String[]{
                "{\"type\":\"unknown_v0\"}",
                "{}",
                "{\"type\":\"jpeg_v0\",\"acquisition_constraints\":[{\"type\":\"nope\"}]}"}) {
            try {
                ImageSamplingSampleChallenge.fromJson(json(text));
                fail("accepted " + text);
            } catch (JsonSyntaxException expected) {
                // refused
            }
        }
    }
}
