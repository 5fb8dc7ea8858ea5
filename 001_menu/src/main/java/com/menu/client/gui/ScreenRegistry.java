package com.menu.client.gui;

import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_437;

/**
 * Point d'entree pour obtenir un ecran d'editeur de patchnote via une
 * fabrique enregistree ; renvoie null si aucune fabrique n'est definie.
 */
@Environment(EnvType.CLIENT)
public class ScreenRegistry {

    /**
     * Null until something assigns it. It is static and shared.
     */
    public static EditorFactory patchnoteEditorFactory = null;

    @FunctionalInterface
    @Environment(EnvType.CLIENT)
    public interface EditorFactory {
        class_437 create(String content, String version, Supplier<class_437> returnFactory);
    }

    /**
     * Returns null when no factory is set, so callers must handle a null result.
     */
    public static class_437 createPatchnoteEditor(String content, String version, Supplier<class_437> returnFactory) {
        if (patchnoteEditorFactory == null) {
            return null;
        }
        return patchnoteEditorFactory.create(content, version, returnFactory);
    }
}
