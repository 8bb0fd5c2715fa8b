/*
 * Runs face enrollment and face matching locally with the Cognitec SDK on camera samples. On first
 * use it unpacks the models.zip asset into the app's files folder on a background thread, writes
 * an SDK config file that points at that folder, and caches one future for the parsed
 * Configuration. Enrollment and verification both wait on that future and then run their SDK work
 * as a mapping step of it. A sample becomes a JPEG, is rotated, and gets its face and both eyes
 * located before being enrolled. A single static instance is created through initInstance and read
 * back through getInstance.
 */
package com.ts.common.internal.core.external_authenticators.face.cognitec;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.cognitec.jfrsdk.AnnotatedImage;
import com.cognitec.jfrsdk.ConfigFileEditor;
import com.cognitec.jfrsdk.Configuration;
import com.cognitec.jfrsdk.EnrollmentProcessor;
import com.cognitec.jfrsdk.EyesFinder;
import com.cognitec.jfrsdk.FIR;
import com.cognitec.jfrsdk.FIRFactory;
import com.cognitec.jfrsdk.FaceFinder;
import com.cognitec.jfrsdk.FaceMatcher;
import com.cognitec.jfrsdk.Image;
import com.cognitec.jfrsdk.ImageFactory;
import com.ts.common.internal.core.external_authenticators.face.FaceDetectionDriver;
import com.ts.common.internal.core.logger.Log;
import com.ts.common.internal.core.utils.ObservableFuture;
import com.ts.common.internal.core.utils.PromiseFuture;
import com.ts.common.internal.core.utils.PromiseMappingFuture;
import com.ts.common.internal.ui.utils.image.view.ImageSamplerView;
import com.ts.sdk.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.concurrent.Future;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CognitecLocalFaceDetectionDriver extends FaceDetectionDriver {

    //====================================================================================
    // Logger

    private static final String TAG = Log.getLogTag(CognitecLocalFaceDetectionDriver.class);

    //====================================================================================
    // Configuration

    private PromiseFuture<Configuration> configurationFuture;

    /**
     * Reports true on initResult once the models are unpacked and the config is parsed, and
     * rejects it with the cause if either step fails. The constructor returns before that happens.
     */
    CognitecLocalFaceDetectionDriver(Context context, final PromiseFuture<Boolean> initResult) {
        super(context);

        getConfiguration()
                .addListener(new ObservableFuture.Listener<Configuration>() {
                    @Override
                    public void onComplete(Configuration result) {
                        // If complete itself throws, the promise is rejected with that throwable
                        // instead.
                        try {
                            initResult.complete(true);
                        }
                        catch (Throwable t) {
                            initResult.reject(t);
                        }
                    }
                    @Override
                    public void onReject(Throwable throwable) {
                        initResult.reject(throwable);
                    }
                });
    }

    /**
     * Builds the configuration future the first time it is called and returns that same future on
     * every later call. A rejected future stays cached, so later calls get the same failure. The
     * lock keeps two callers from both starting an extraction.
     */
    private PromiseFuture<Configuration> getConfiguration() {
        synchronized (this) {

            if (configurationFuture == null) {
                final PromiseFuture<String> mountFuture = new PromiseFuture<>();
                final String mountPoint = getContext().getFilesDir() + "/cognitec";

                // FRSDK: extract the models unless they are already present
                File mountPointFolder = new File(mountPoint);
                // The cognitec folder is taken as extracted once its mark exists, which is written
                // after the last entry, so a folder left by a failed or cut-short extraction is
                // unpacked again. Its contents are not checked, so a new models.zip is not unpacked
                // over a marked folder.
                final File extractedMark = new File(mountPointFolder, ".extracted");
                if (!extractedMark.exists()) {
                    // The unpacking runs on its own thread, so this method and the constructor
                    // return before the models are on disk.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Throwable failure = null;
                            try (InputStream inputStream = getContext().getAssets().open("models.zip", AssetManager.ACCESS_STREAMING);
                                 ZipInputStream zis = new ZipInputStream(inputStream)) {
                                byte[] buffer = new byte[2048];

                                // Nothing here creates the cognitec folder itself. It and each
                                // subfolder must come from directory entries in the archive that
                                // appear before their files, or the FileOutputStream below throws
                                // and the whole extraction fails.
                                while (true) {
                                    ZipEntry ze = zis.getNextEntry();
                                    if (ze == null) {
                                        break;
                                    }

                                    Log.d(TAG, "Unzipping " + ze.getName());
                                    Log.d(TAG, "into: " + mountPoint + "/" + ze.getName());

                                    if (ze.isDirectory()) {
                                        File f = new File(mountPoint + "/" + ze.getName());
                                        // A folder left by an earlier, cut-short extraction is
                                        // reused.
                                        if (!f.mkdirs() && !f.isDirectory()) {
                                            throw new RuntimeException("failed to create folder:" + mountPoint + "/" + ze.getName());
                                        }
                                    }
                                    else {
                                        try (FileOutputStream dst = new FileOutputStream(mountPoint + "/" + ze.getName())) {
                                            // The read returns -1 at the end of the entry, which
                                            // ends the copy loop.
                                            for (int n = zis.read(buffer, 0, buffer.length); n > 0; n = zis.read(buffer, 0, buffer.length)) {
                                                dst.write(buffer, 0, n);
                                            }
                                            zis.closeEntry();
                                        }
                                    }

                                }

                                // The mark is written only after every entry has been copied, so a
                                // run that throws part-way leaves no mark.
                                extractedMark.createNewFile();

                            }
                            catch (Throwable t) {
                                failure = t;
                            }

                            // The outcome is settled outside the stream block, so the streams are
                            // already closed when listeners run.
                            try {
                                if (failure == null) {
                                    mountFuture.complete(mountPoint);
                                }
                                else {
                                    mountFuture.reject(new RuntimeException("failed to decompress models", failure));
                                }
                            }
                            catch (InterruptedException e) {
                                Log.w(TAG, "models decompression operation interrupted", e);
                            }

                        }
                    }).start();
                }
                else {
                    // The models are already on disk, so the mount future completes at once on the
                    // calling thread.
                    try {
                        mountFuture.complete(mountPoint);
                    }
                    catch (InterruptedException e) {
                        Log.w(TAG, "models folder check interrupted", e);
                    }
                }

                // The mapping runs once, after the mount future completes. It writes the config
                // file and parses it into the Configuration that every later call shares.
                configurationFuture = new PromiseMappingFuture<>(
                        mountFuture,
                        new PromiseMappingFuture.Mapping<String, Configuration>() {
                            @Override
                            public Configuration map(String input) throws Exception {
                                File config = prepareConfigFromMountedObb(input);
                                return new Configuration(new FileInputStream(config));
                            }
                        }
                );
            }

            return configurationFuture;
        }
    }

    /**
     * Waits for the configuration, then enrolls the sample into a FIR and returns its serialized
     * bytes. These bytes are the token that verifyTokenWithSample takes back. If no face or no
     * pair of eyes is found, the returned future is rejected.
     */
    @Override
    public ObservableFuture<byte[]> enrollTokenForSample(final ImageSamplerView.Sample sample) {
        return new PromiseMappingFuture<>(
                getConfiguration(),
                new PromiseMappingFuture.Mapping<Configuration, byte[]>() {
                    @Override
                    public byte[] map(Configuration configuration) throws Exception {
                        EnrollmentProcessor ep = new EnrollmentProcessor(configuration);
                        AnnotatedImage annotatedImage = sampleToAnnotatedImage(configuration, sample);
                        FIR fir = ep.enroll(annotatedImage);
                        return fir.toByteArray();
                    }
                });
    }

    /**
     * Rebuilds the stored FIR from the token bytes, enrolls a fresh FIR from the sample, and
     * returns the SDK's match score between the two. How the score is judged is left to the
     * caller.
     */
    @Override
    public Future<Double> verifyTokenWithSample(final byte[] token, final ImageSamplerView.Sample sample) {
        return new PromiseMappingFuture<>(
                        getConfiguration(),
                        new PromiseMappingFuture.Mapping<Configuration, Double>() {
                            @Override
                            public Double map(Configuration configuration) throws Exception {

                                AnnotatedImage annotatedImage = sampleToAnnotatedImage(configuration, sample);

                                EnrollmentProcessor ep = new EnrollmentProcessor(configuration);

                                FIRFactory firFactory = new FIRFactory(configuration);
                                FIR trustedFir = firFactory.create(token);
                                FIR sampleFir = ep.enroll(annotatedImage);

                                FaceMatcher matcher = new FaceMatcher(configuration);
                                double score = matcher.match(trustedFir, sampleFir);

                                return new Double(score);
                            }
                        });

    }

    /**
     * Reads the sample buffer as NV21 data of the sample's width and height and compresses the
     * whole frame to JPEG at quality 100. The SDK decodes that JPEG and rotates it by its 270
     * rotation, so enrollment and verification always see the same orientation.
     */
    private Image sampleToImage(ImageSamplerView.Sample sample) {
                YuvImage yuvImage =
                new YuvImage(
                        sample.getBuffer(),
                        ImageFormat.NV21,
                        sample.getWidth(),
                        sample.getHeight(),
                        null);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        yuvImage.compressToJpeg(new Rect(0, 0, sample.getWidth(), sample.getHeight()), 100, out);

        Image image = ImageFactory.create(out.toByteArray());

        Image rotatedImage = ImageFactory.createRotated(image, ImageFactory.Rotation.ROTATION_270);

        return rotatedImage;
    }

    /**
     * Throws unless a face and both of its eyes are found. Only the first face location returned
     * is used.
     */
    private AnnotatedImage sampleToAnnotatedImage(Configuration configuration, ImageSamplerView.Sample sample) throws Exception {
        Image image = sampleToImage(sample);

        FaceFinder fd = new FaceFinder(configuration);
        EyesFinder ed = new EyesFinder(configuration);

        float minFaceSizeRatio = 0.2f; // minimal ratio between image's width and the face width. i.e. minFaceSizeRatio = 0.2 means that the face occupies one fifth (or more) of the image's width
        float resolutionThreshold = 0.5f;
        // With a sample 640 wide and 480 high, the rotated image is 480 wide. At a ratio of 0.2,
        // only faces at least 96 pixels wide count.
        ArrayList<FaceFinder.Location> faceLocations = fd.find(image, minFaceSizeRatio, resolutionThreshold);

        if (faceLocations == null || faceLocations.isEmpty()) {
            throw new Exception("No face was found in the image");
        }

        EyesFinder.Location eyeLocationLeft = new EyesFinder.Location();
        EyesFinder.Location eyeLocationRight = new EyesFinder.Location();

        EyesFinder.Result eyeResult = ed.find(image, faceLocations.get(0), eyeLocationLeft, eyeLocationRight);
        if (!eyeResult.getIsFoundEye0() || !eyeResult.getIsFoundEye1()) {
            throw new Exception("At least one eye of the face was not found");
        }

        return new AnnotatedImage(image, eyeLocationLeft, eyeLocationRight);
    }

    //====================================================================================
    // Utils

    private File prepareConfigFromMountedObb(String mountPoint) throws Exception {
        Context context = getContext();
        // get templated config file from assets
        String templateConfigFileName = context.getString(R.string._TS_faceauth_cognitec_frsdk_template_file_name);
        InputStream templateConfigFileStream = context.getAssets().open(templateConfigFileName, AssetManager.ACCESS_STREAMING);

        // write the template, with the install dir substituted, to local storage
        File cfgFile = new File(context.getFilesDir() + "/frsdk/etc/frsdk.cfg");

        File etcDir = cfgFile.getParentFile();
        // An exception from mkdirs is passed on only when the folder is still missing afterwards.
        try {
            etcDir.mkdirs();
        } catch (Exception e) {
            if (!etcDir.exists()) {
                throw e;
            }
        }

        ConfigFileEditor.setValue(
                new InputStreamReader(templateConfigFileStream),
                new OutputStreamWriter(new FileOutputStream(cfgFile)),
                "FRSDK.Substitutions.INSTALLDIR",
                mountPoint
        );

        return cfgFile;
    }

    //====================================================================================
    // Cognitec face detection driver instance initialisation logic

    private static CognitecLocalFaceDetectionDriver instance;
    /**
     * Returns null until initInstance has run. The returned driver may still be unpacking its
     * models, but its enroll and verify futures wait for that.
     */
    public static CognitecLocalFaceDetectionDriver getInstance() {
        return instance;
    }
    /**
     * Can be called only once per process; a second call throws, and initResult is never settled
     * for it.
     */
    public static void initInstance(Context context, PromiseFuture<Boolean> initResult) {
        if (instance != null) {
            throw new RuntimeException("Double initialization of Cognitec driver");
        }
        instance = new CognitecLocalFaceDetectionDriver(context, initResult);
    }

}
