package kd.tmc.gm.business;

import java.io.File;

import host.Host;

/** Runs a JSON case through the host stand-in and gives what it prints. */
public final class Cases {

    private Cases() {
    }

    public static String run(String name) throws Exception {
        return Host.run(new File(name.endsWith(".json") ? name : "src/test/resources/cases/" + name + ".json"));
    }
}
