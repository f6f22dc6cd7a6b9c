package com.solvetix.goldbank;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import standin.Console;

/**
 * The stand-in server in a folder, started as the README's start command starts it; config.yml
 * lines, if given, are written first.
 */
class StandIn {

	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	final Console console;

	StandIn(File folder, String... config) throws Exception {
		if(config.length>0) {
			File file = new File(folder, "plugins/GoldBank/config.yml");
			file.getParentFile().mkdirs();
			Files.writeString(file.toPath(), String.join("\n", config));
		}
		console = new Console(folder, new PrintStream(bytes, true));
	}

	/** Runs the console lines and returns what they printed, one line each. */
	String run(String... lines) throws IOException {
		bytes.reset();
		for(String line : lines) {
			console.run(line);
		}
		return bytes.toString().replace("\r", "");
	}

}
