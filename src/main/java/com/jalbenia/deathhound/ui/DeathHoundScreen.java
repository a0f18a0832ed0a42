/*
 * Shows a client-side list of saved death records for the current world and player, where the user
 * picks a row with the mouse or arrow keys and acts on it through a row of buttons. init creates
 * the buttons after loadRecords has fetched and sorted the list, and every action that changes the
 * selection, the tracked waypoint or the list ends with updateButtonStates so the enabled flags
 * and labels stay current. render, mouseClicked, mouseScrolled and ensureVisible each recompute
 * the same layout: the list top at y 35, its height as screen height minus 75, and 40-pixel rows.
 * Delete and clear-all write to DeathStore, notify WaypointManager by record id, then reload. The
 * handlers share records, selectedIndex, scrollOffset and confirmingClearAll.
 */
package com.jalbenia.deathhound.ui;

import com.jalbenia.deathhound.Constants;
import com.jalbenia.deathhound.config.DeathHoundConfig;
import com.jalbenia.deathhound.data.DeathRecord;
import com.jalbenia.deathhound.data.DeathStore;
import com.jalbenia.deathhound.data.WorldKeyResolver;
import com.jalbenia.deathhound.waypoint.WaypointManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * Main Death Hound screen showing the death record list.
 */
public class DeathHoundScreen extends Screen {

    /**
     * Row pitch in pixels: each row draws three text lines at y+2, y+14 and y+26, and its
     * background stops 2 pixels short to leave a gap between rows.
     */
    private static final int ENTRY_HEIGHT = 40;
    /**
     * Panel width, also used in renderEntry as the base for the width the second text line is
     * truncated to.
     */
    private static final int LIST_WIDTH = 350;
    private static final int BUTTON_WIDTH = 60;
    private static final int BUTTON_HEIGHT = 20;

    /**
     * Used only by renderEntry, with the JVM's default time zone.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Replaced as a whole by loadRecords; selectedIndex and scrollOffset are positions in this
     * sorted list.
     */
    private List<DeathRecord> records = new ArrayList<>();
    private int scrollOffset = 0;
    /**
     * -1 means no row is selected; each reader checks it against records.size() before indexing.
     */
    private int selectedIndex = -1;

    // Buttons
    private Button trackButton;
    private Button untrackButton;
    private Button copyButton;
    private Button deleteButton;
    private Button clearAllButton;
    /**
     * Arms the two-step clear: the first click sets it and relabels the button, the second click
     * clears, and a click anywhere else resets it in mouseClicked.
     */
    private boolean confirmingClearAll = false;

    public DeathHoundScreen() {
        super(Component.translatable("screen.deathhound.title"));
    }

    @Override
    protected void init() {
        super.init();
        // Runs each time init runs, so the selection and scroll position are reset as well.
        loadRecords();

        int buttonY = this.height - 30;
        int buttonSpacing = BUTTON_WIDTH + 5;
        // Centres five 65-pixel slots; for a width of 427, startX is (427 - 325) / 2 = 51. The
        // clear-all button is 70 wide, so it reaches 5 pixels past its slot.
        int startX = (this.width - (buttonSpacing * 5)) / 2;

        // Track button
        trackButton = Button.builder(Component.translatable("button.deathhound.track"), 
                b -> onTrackClicked())
                .bounds(startX, buttonY, BUTTON_WIDTH, BUTTON_HEIGHT)
                .build();
        addRenderableWidget(trackButton);

        // Untrack button
        untrackButton = Button.builder(Component.translatable("button.deathhound.untrack"),
                b -> onUntrackClicked())
                .bounds(startX + buttonSpacing, buttonY, BUTTON_WIDTH, BUTTON_HEIGHT)
                .build();
        addRenderableWidget(untrackButton);

        // Copy XYZ button
        copyButton = Button.builder(Component.translatable("button.deathhound.copy_xyz"),
                b -> onCopyClicked())
                .bounds(startX + buttonSpacing * 2, buttonY, BUTTON_WIDTH, BUTTON_HEIGHT)
                .build();
        addRenderableWidget(copyButton);

        // Delete button
        deleteButton = Button.builder(Component.translatable("button.deathhound.delete"),
                b -> onDeleteClicked())
                .bounds(startX + buttonSpacing * 3, buttonY, BUTTON_WIDTH, BUTTON_HEIGHT)
                .build();
        addRenderableWidget(deleteButton);

        // Clear All button
        clearAllButton = Button.builder(Component.translatable("button.deathhound.clear_all"),
                b -> onClearAllClicked())
                .bounds(startX + buttonSpacing * 4, buttonY, BUTTON_WIDTH + 10, BUTTON_HEIGHT)
                .build();
        addRenderableWidget(clearAllButton);

        // Must come after all five buttons are assigned, because it writes to each of them.
        updateButtonStates();
    }

    private void loadRecords() {
        String worldKey = WorldKeyResolver.resolve();
        String playerUuid = WorldKeyResolver.getPlayerStorageKey();
        Constants.LOG.info("DeathHoundScreen loading records for worldKey={}, playerUuid={}", worldKey, playerUuid);
        // With either key missing the list is empty, so every button except untrack ends up
        // disabled.
        if (worldKey == null || playerUuid == null) {
            Constants.LOG.warn("WorldKey or PlayerUuid is null! worldKey={}, playerUuid={}", worldKey, playerUuid);
            records = new ArrayList<>();
        } else {
            // Invalidate cache to get fresh data
            DeathStore.getInstance().invalidateCache();
            records = DeathStore.getInstance().load(worldKey, playerUuid);
            Constants.LOG.info("Loaded {} records from DeathStore", records.size());
            
            // Apply sort mode from config
            DeathHoundConfig config = DeathHoundConfig.getInstance();
            if (config.uiSortMode == DeathHoundConfig.SortMode.OLDEST_FIRST) {
                // List.sort is stable, so records with equal timestamps keep the order load
                // returned.
                records.sort(Comparator.comparingLong(DeathRecord::getTimeEpochMs));
            } else {
                // Default: newest first
                records.sort(Comparator.comparingLong(DeathRecord::getTimeEpochMs).reversed());
            }
        }
        // Every reload drops the selection, including the reload done after a delete.
        selectedIndex = -1;
        scrollOffset = 0;
    }

    private void updateButtonStates() {
        // Guards against a stale index after the list shrinks.
        boolean hasSelection = selectedIndex >= 0 && selectedIndex < records.size();
        WaypointManager waypointManager = WaypointManager.getInstance();
        DeathRecord activeWaypoint = waypointManager.getActiveWaypoint();
        // Compared by record id, because reloading produces new record objects that may not be the
        // same instances as the tracked one.
        boolean isActiveSelected = hasSelection && activeWaypoint != null &&
                records.get(selectedIndex).getRecordId().equals(activeWaypoint.getRecordId());
        
        // Track is off for the row that is already tracked, while untrack depends only on whether
        // anything is tracked, not on the selection.
        trackButton.active = hasSelection && !isActiveSelected;
        untrackButton.active = activeWaypoint != null;
        copyButton.active = hasSelection;
        deleteButton.active = hasSelection;
        clearAllButton.active = !records.isEmpty();

        // The label follows confirmingClearAll, so this method has to run after every change to
        // that flag.
        if (confirmingClearAll) {
            clearAllButton.setMessage(Component.translatable("button.deathhound.confirm"));
        } else {
            clearAllButton.setMessage(Component.translatable("button.deathhound.clear_all"));
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Solid / near-opaque background so underlying UI does not bleed through
        graphics.fill(0, 0, this.width, this.height, 0xC0101010);
        
        graphics.drawCenteredString(this.font, this.title, this.width / 2, 15, 0xFFFFFFFF);

        // Show record count at top
        String countText = String.format("Deaths: %d", records.size());
        graphics.drawString(this.font, countText, 10, 15, 0xFFAAAAAA);

        // Draw list
        int listX = (this.width - LIST_WIDTH) / 2;
        int listY = 35;
        // The 75 pixels reserved are the 35 above the list plus 40 below it for the tracking line
        // at height-50 and the buttons at height-30.
        int listHeight = this.height - 75;
        // visibleEntries counts only whole rows, while entriesToRender rounds up so a partly
        // visible last row is still drawn and then clipped by the scissor; a height of 240 gives
        // listHeight 165, 4 visible rows and 5 rendered.
        int visibleEntries = listHeight / ENTRY_HEIGHT;
        int entriesToRender = (listHeight + ENTRY_HEIGHT - 1) / ENTRY_HEIGHT;

        // List panel background
        graphics.fill(listX - 2, listY - 2, listX + LIST_WIDTH + 2, 
                listY + listHeight + 2, 0x80000000);

        // Enable scissor for list area
        graphics.enableScissor(listX, listY, listX + LIST_WIDTH, listY + listHeight);

        for (int i = 0; i < entriesToRender && (i + scrollOffset) < records.size(); i++) {
            int recordIndex = i + scrollOffset;
            DeathRecord record = records.get(recordIndex);
            int entryY = listY + i * ENTRY_HEIGHT;
            boolean selected = recordIndex == selectedIndex;
            WaypointManager waypointManager = WaypointManager.getInstance();
            DeathRecord activeWaypoint = waypointManager.getActiveWaypoint();
            boolean isActive = activeWaypoint != null && 
                    record.getRecordId().equals(activeWaypoint.getRecordId());

            // Entry background
            int bgColor = selected ? 0x60FFFFFF : (isActive ? 0x4000FF00 : 0x20FFFFFF);
            graphics.fill(listX, entryY, listX + LIST_WIDTH, entryY + ENTRY_HEIGHT - 2, bgColor);

            // Entry text
            renderEntry(graphics, record, listX + 5, entryY + 2, isActive);
        }

        // Must be turned off before the scroll bar, the tracking text and the buttons are drawn
        // outside the list area.
        graphics.disableScissor();

        // Scroll bar
        if (records.size() > visibleEntries) {
            // Thumb size and position are proportional to the list: with 10 records, 4 visible and
            // listHeight 165, the thumb is 66 pixels tall, and at the maximum offset of 6 it
            // starts 99 pixels down and ends at the bottom.
            int scrollBarHeight = (int) ((float) visibleEntries / records.size() * listHeight);
            int scrollBarY = listY + (int) ((float) scrollOffset / records.size() * listHeight);
            graphics.fill(listX + LIST_WIDTH - 3, scrollBarY, listX + LIST_WIDTH, 
                    scrollBarY + scrollBarHeight, 0xFFAAAAAA);
        }

        // Show active waypoint info
        WaypointManager waypointManager = WaypointManager.getInstance();
        DeathRecord active = waypointManager.getActiveWaypoint();
        if (active != null) {
            String activeText = String.format("Tracking: [%d, %d, %d] %s", 
                    active.getX(), active.getY(), active.getZ(), active.getDimensionShortLabel());
            graphics.drawString(this.font, activeText, 10, this.height - 50, 0xFF00FF00);
        }

        // Called last so the buttons are drawn over the background fill.
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    private void renderEntry(GuiGraphics graphics, DeathRecord record, int x, int y, boolean isActive) {
        String dateStr = dateFormat.format(new Date(record.getTimeEpochMs()));
        long ageMs = System.currentTimeMillis() - record.getTimeEpochMs();
        // Integer division floors the age; 135 minutes shows as "(2h 15m ago)", and there is no
        // day unit, so 50 hours shows as "50h".
        long ageMinutes = ageMs / 60000;
        String ageStr;
        if (ageMinutes < 60) {
            ageStr = String.format("(%d min ago)", ageMinutes);
        } else {
            long ageHours = ageMinutes / 60;
            long ageMins = ageMinutes % 60;
            ageStr = String.format("(%dh %dm ago)", ageHours, ageMins);
        }
        String line1 = String.format("%s %s - %s", dateStr, ageStr, record.getDimensionShortLabel());
        graphics.drawString(this.font, line1, x, y, isActive ? 0xFF00FF00 : 0xFFFFFFFF);

        // Build second line: coords first, then cause description.
        // Keep this single-line and use an ellipsis when the full text would overflow.
        String baseLine2 = String.format("XYZ: %d, %d, %d", record.getX(), record.getY(), record.getZ());
        String cause = record.getCauseText();
        if (cause == null || cause.isBlank()) {
            cause = "Unknown";
        }
        String causeLabel = "Death: ";

        // Always show coords + start of cause; truncate the cause segment so the line fits the panel width.
        String prefix = baseLine2 + " | " + causeLabel;
        int maxLineWidthPx = LIST_WIDTH - 15; // roughly matches: text starts at x+5 and panel is LIST_WIDTH
        // This is the width left for the cause after the fixed coordinate and label prefix.
        int remainingPx = maxLineWidthPx - this.font.width(prefix);

        String shownCause;
        if (remainingPx <= this.font.width("…")) {
            // Coords + label already nearly fill the line: show only ellipsis.
            shownCause = "…";
        } else {
            // Truncate by width
            shownCause = this.font.plainSubstrByWidth(cause, remainingPx);

            // plainSubstrByWidth returns the longest prefix that fits, so equality means the whole
            // cause fits; otherwise it is cut again with the ellipsis width held back, so the text
            // plus the ellipsis still fits remainingPx.
            if (!shownCause.equals(cause)) {
                // We truncated; make room for the ellipsis and append it.
                if (remainingPx > this.font.width("…")) {
                    int withEllipsisPx = remainingPx - this.font.width("…");
                    shownCause = this.font.plainSubstrByWidth(cause, withEllipsisPx) + "…";
                }
            }
        }

        String line2 = prefix + shownCause;
        graphics.drawString(this.font, line2, x, y + 12, 0xFFAAAAAA);

        String itemsStr = String.format("Items: %d stacks (%d total)", 
                record.getTotalItemStacks(), record.getTotalItemCount());
        
        Minecraft mc = Minecraft.getInstance();
        String distanceStr = "";
        // With no level or player loaded, the distance part is left out entirely.
        if (mc.level != null && mc.player != null) {
            String currentDim = mc.level.dimension().location().toString();
            // The current dimension's full id string must match the record's stored id exactly.
            if (currentDim.equals(record.getDimensionId())) {
                // Adding 0.5 measures to the centre of the death block.
                double dx = record.getX() + 0.5 - mc.player.getX();
                double dy = record.getY() + 0.5 - mc.player.getY();
                double dz = record.getZ() + 0.5 - mc.player.getZ();
                DeathHoundConfig config = DeathHoundConfig.getInstance();
                double distance;
                if (config.distanceMode == DeathHoundConfig.DistanceMode.HORIZONTAL) {
                    distance = Math.sqrt(dx * dx + dz * dz);
                } else {
                    distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
                }
                // Rounded to whole blocks.
                distanceStr = String.format(" | %.0f blocks", distance);
            } else {
                distanceStr = " | Different dimension";
            }
        }
        
        // Draw line 3 below line 2 (stats only; cause is on line 2)
        graphics.drawString(this.font, itemsStr + distanceStr, x, y + 24, 0xFF888888);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Click elsewhere -> cancel pending confirmation
        if (confirmingClearAll && !clearAllButton.isMouseOver(mouseX, mouseY)) {
            // The click is not consumed here, so the same click can still select a row or press
            // another button.
            confirmingClearAll = false;
            updateButtonStates();
        }

        int listX = (this.width - LIST_WIDTH) / 2;
        int listY = 35;
        int listHeight = this.height - 75;

        // Edges are inclusive; a click at relativeY 85 maps to row 2 plus scrollOffset, and any
        // index past the end is dropped by the size check below.
        if (mouseX >= listX && mouseX <= listX + LIST_WIDTH &&
                mouseY >= listY && mouseY <= listY + listHeight) {

            int relativeY = (int) mouseY - listY;
            int clickedIndex = (relativeY / ENTRY_HEIGHT) + scrollOffset;

            if (clickedIndex >= 0 && clickedIndex < records.size()) {
                selectedIndex = clickedIndex;
                updateButtonStates();
                return true;
            }
        }
        // Clicks outside the rows fall through, so the buttons still receive them.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int listHeight = this.height - 75;
        int visibleEntries = listHeight / ENTRY_HEIGHT;
        // Clamps so the last record can scroll up to the bottom visible slot; 10 records with 4
        // visible give a maximum offset of 6.
        int maxScroll = Math.max(0, records.size() - visibleEntries);

        // Moves one row per unit of scroll, with positive scrollY (wheel up) lowering the offset;
        // the int cast turns deltas between -1 and 1 into no movement.
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int) scrollY));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // The open-UI keybind closes this screen, so it toggles open/close.
        if (isOpenUiKey(keyCode, scanCode)) {
            onClose();
            return true;
        }

        if (keyCode == GLFW.GLFW_KEY_DOWN) {
            // From no selection (-1), Down selects the first row; on an empty list the test is -1
            // < -1, so nothing happens.
            if (selectedIndex < records.size() - 1) {
                selectedIndex++;
                ensureVisible(selectedIndex);
                updateButtonStates();
            }
            // Arrow keys are consumed even at either end of the list.
            return true;
        } else if (keyCode == GLFW.GLFW_KEY_UP) {
            if (selectedIndex > 0) {
                selectedIndex--;
                ensureVisible(selectedIndex);
                updateButtonStates();
            }
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /**
     * Finds the binding by its name among the client's key mappings, so a key the user has rebound
     * is still recognised.
     */
    private static boolean isOpenUiKey(int keyCode, int scanCode) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.options == null) {
            return false;
        }

        KeyMapping[] keyMappings = mc.options.keyMappings;
        if (keyMappings == null) {
            return false;
        }
        for (KeyMapping mapping : keyMappings) {
            if (mapping != null && Constants.KEYBIND_OPEN_UI.equals(mapping.getName()) && mapping.matches(keyCode, scanCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scrolls as little as possible to show the row; with 4 visible rows, an offset of 0 and index
     * 5, the offset becomes 2, so rows 2 to 5 are shown.
     */
    private void ensureVisible(int index) {
        int listHeight = this.height - 75;
        int visibleEntries = listHeight / ENTRY_HEIGHT;

        if (index < scrollOffset) {
            scrollOffset = index;
        } else if (index >= scrollOffset + visibleEntries) {
            scrollOffset = index - visibleEntries + 1;
        }
    }

    private void onTrackClicked() {
        if (selectedIndex >= 0 && selectedIndex < records.size()) {
            WaypointManager waypointManager = WaypointManager.getInstance();
            // Passes the record object itself, not its id.
            waypointManager.setActive(records.get(selectedIndex));
            updateButtonStates();
        }
    }

    private void onUntrackClicked() {
        WaypointManager waypointManager = WaypointManager.getInstance();
        // Clears tracking whatever row is selected.
        waypointManager.clearActive();
        updateButtonStates();
    }

    private void onCopyClicked() {
        if (selectedIndex >= 0 && selectedIndex < records.size()) {
            DeathRecord record = records.get(selectedIndex);
            // Coordinates are joined by single spaces, with no labels.
            String coords = String.format("%d %d %d", record.getX(), record.getY(), record.getZ());
            Minecraft.getInstance().keyboardHandler.setClipboard(coords);
        }
    }

    private void onDeleteClicked() {
        if (selectedIndex >= 0 && selectedIndex < records.size()) {
            DeathRecord record = records.get(selectedIndex);
            String worldKey = WorldKeyResolver.resolve();
            String playerUuid = WorldKeyResolver.getPlayerStorageKey();
            if (worldKey != null && playerUuid != null) {
                // The store is changed first, then the waypoint manager is told the id, and only
                // then is the list reloaded from the store.
                DeathStore.getInstance().delete(worldKey, playerUuid, record.getRecordId());
                WaypointManager.getInstance().onRecordDeleted(record.getRecordId());
                loadRecords();
                if (selectedIndex >= records.size()) {
                    selectedIndex = records.size() - 1;
                }
                updateButtonStates();
            }
        }
    }

    private void onClearAllClicked() {
        if (!confirmingClearAll) {
            confirmingClearAll = true;
            updateButtonStates();
        } else {
            String worldKey = WorldKeyResolver.resolve();
            String playerUuid = WorldKeyResolver.getPlayerStorageKey();
            // If either key is missing, nothing is cleared and the button stays in its confirm
            // state.
            if (worldKey != null && playerUuid != null) {
                DeathStore.getInstance().clear(worldKey, playerUuid);
                WaypointManager.getInstance().onAllRecordsCleared();
                loadRecords();
                confirmingClearAll = false;
                updateButtonStates();
            }
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while this screen is open.
        return false;
    }
}
