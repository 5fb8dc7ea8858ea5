// Stand-in for Minecraft's SignedMessage (net.minecraft.network.message.SignedMessage): the chat or command text.
package net.minecraft;

public record class_7471(String content) {
    public class_2561 method_46291() { return class_2561.method_43470(content); }

    public String method_44862() { return content; }
}
