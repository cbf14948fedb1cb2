/*
 * Shows a chat panel with one peer: init builds a 500-character input field and loads the history
 * in the background, and render draws the newest lines from the bottom up with a status line below
 * them. Enter or keypad Enter sends the trimmed input in the background. A successful send reloads
 * the history, and a failed one shows an error in the status line. Both background tasks hand
 * their results back through the client's execute before they touch lines or status. Escape and
 * close both return to the parent screen.
 */
package de.ralteria.xclient.gui;

import de.ralteria.xclient.XClientMod;
import de.ralteria.xclient.social.FriendsClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

public final class ChatScreen extends class_437 {

    private final class_437 parent;
    private final String peerUuid;
    private final String peerName;
    private class_342 input;
    /**
     * Swapped for a new list by reload instead of being appended to.
     */
    private List<FriendsClient.ChatLine> lines = new ArrayList<>();
    /**
     * Starts as the loading notice and becomes empty or "no messages yet" once a history arrives.
     */
    private String status = "Lade Chat…";

    public ChatScreen(class_437 parent, String peerUuid, String peerName) {
        super(class_2561.method_43470("Chat"));
        this.parent = parent;
        this.peerUuid = peerUuid;
        this.peerName = peerName;
    }

    @Override
    protected void method_25426() {
        this.input = new class_342(this.field_22793, this.field_22789 / 2 - 140, this.field_22790 - 36, 220, 18,
                class_2561.method_43470("Nachricht"));
        this.input.method_1880(500);
        this.method_37063(this.input);
        this.reload();
    }

    private void reload() {
        // The history fetch runs on a pool thread, and the fields are assigned inside execute so
        // the client thread writes them. If the client reference is null, the result is dropped.
        CompletableFuture.runAsync(() -> {
            List<FriendsClient.ChatLine> next = XClientMod.FRIENDS.chatHistory(this.peerUuid);
            if (this.field_22787 != null) this.field_22787.execute(() -> {
                this.lines = next;
                this.status = next.isEmpty() ? "Noch keine Nachrichten" : "";
            });
        });
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, this.field_22789, this.field_22790, GuiPaint.OVERLAY);
        int x = this.field_22789 / 2 - 160;
        int y = 24;
        int w = 320;
        int h = this.field_22790 - 70;
        GuiPaint.round(context, x, y, w, h, GuiPaint.PANEL);
        GuiPaint.text(context, this.field_22793, "Chat · " + this.peerName, x + 12, y + 10, GuiPaint.GOLD);

        // Lines are laid out upward from above the status line, 12 px each. At a screen height of
        // 480, h is 410 and yy starts at 406.
        int yy = y + h - 28;
        for (int i = this.lines.size() - 1; i >= 0; i--) {
            FriendsClient.ChatLine line = this.lines.get(i);
            yy -= 12;
            // Stops before the title area, so at height 480 only the 29 newest lines are drawn: yy
            // must stay at or above 52.
            if (yy < y + 28) break;
            GuiPaint.text(context, this.field_22793, trim(line.body), x + 12, yy, GuiPaint.TEXT);
        }
        GuiPaint.text(context, this.field_22793, this.status, x + 12, y + h - 16, GuiPaint.MUTED);
        super.method_25394(context, mouseX, mouseY, delta);
    }

    private String trim(String s) {
        if (s == null) return "";
        // Text up to 290 px passes unchanged. Longer text loses one character at a time until text
        // plus the ellipsis fits, keeping at least 3 characters inside the 296 px between the text
        // start and the panel edge.
        if (this.field_22793.method_1727(s) <= 290) return s;
        String cut = s;
        while (cut.length() > 3 && this.field_22793.method_1727(cut + "…") > 290)
            cut = cut.substring(0, cut.length() - 1);
        return cut + "…";
    }

    private void send() {
        String text = this.input.method_1882().trim();
        if (text.isEmpty()) return;
        // The lambda uses the captured text, so the field can be cleared at once.
        this.input.method_1852("");
        CompletableFuture.runAsync(() -> {
            boolean ok = XClientMod.FRIENDS.chatSend(this.peerUuid, text);
            if (this.field_22787 != null) this.field_22787.execute(() -> {
                this.status = ok ? "" : "Senden fehlgeschlagen";
                // Only a sent message reloads; history arriving would overwrite the failure text.
                if (ok) this.reload();
            });
        });
    }

    @Override
    public boolean method_25404(class_11908 input) {
        // Both Enter keys send and consume the event. Escape goes through method_25419 so it
        // returns to the parent.
        if (input.comp_4795() == GLFW.GLFW_KEY_ENTER || input.comp_4795() == GLFW.GLFW_KEY_KP_ENTER) {
            this.send();
            return true;
        }
        if (input.comp_4795() == GLFW.GLFW_KEY_ESCAPE) {
            this.method_25419();
            return true;
        }
        return super.method_25404(input);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        return super.method_25402(click, doubled);
    }

    @Override
    public void method_25419() {
        if (this.field_22787 != null) this.field_22787.method_1507(this.parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
