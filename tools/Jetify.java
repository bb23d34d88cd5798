/*
 * Loads Jetifier's bundled default config into a processor, then transforms one command-line input
 * file into one output file.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.Collections;

/**
 * Build tool: rewrites a library built on the old Android support library to AndroidX names with
 * Android's own Jetifier, as Gradle's android.enableJetifier does. Usage: Jetify in.aar out.aar
 */
public class Jetify {
    public static void main(String[] args) {
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null);
        // A single FileMapping means exactly one archive is rewritten; fewer than two arguments
        // throw ArrayIndexOutOfBoundsException here.
        processor.transform2(Collections.singleton(new FileMapping(new File(args[0]), new File(args[1]))), true, false);
    }
}
