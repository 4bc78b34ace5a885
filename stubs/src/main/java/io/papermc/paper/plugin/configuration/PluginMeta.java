// Stand-in for the Paper server: a plugin's name and version from its plugin.yml.
package io.papermc.paper.plugin.configuration;

public record PluginMeta(String name, String version) {

    public String getVersion() {
        return version;
    }
}
