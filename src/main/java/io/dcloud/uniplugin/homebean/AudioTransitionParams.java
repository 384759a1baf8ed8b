/*
 * Holds an input path and an output path as plain strings. The accessors neither check that the
 * paths exist nor normalise them.
 */
package io.dcloud.uniplugin.homebean;

public class AudioTransitionParams {
    private String inputPath;
    private String outputPath;

    public String getInputPath() {
        return inputPath;
    }

    public void setInputPath(String inputPath) {
        this.inputPath = inputPath;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }
}
