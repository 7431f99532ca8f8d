/*
 * Holds client-wide static state and the helpers that act on it. The helpers cover a cached asset
 * lookup, a reset that nulls message and session references and may repaint the side panel, a long
 * copy of text values between classes, a Euclidean GCD, a stack-trace condenser, and listener and
 * archive setup. Most methods take a check argument that picks a branch. Every method except
 * formatStackTrace rethrows a RuntimeException wrapped by ErrorWrapper.wrap, with a label naming
 * the method and its arguments. formatStackTrace, applyConfig and computeGcd read client.flowFlag
 * on entry, and applyConfig can flip it, which changes how the other two behave on later calls.
 */
import java.awt.Component;
import java.awt.Graphics;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

final class ClientState {
    /**
     * Within this class nothing gives this a value. It is only nulled, by dispatch for most check
     * values and always by clearReferences.
     */
    static RemoteArchive sessionState;
    /**
     * Counts repaintCanvas calls that finish the draw or its fallback repaint without a
     * RuntimeException escaping.
     */
    static int repaintCount;
    // Map markers found by MusicDevice.drawMinimap.
    static int markerCount;

    /**
     * Passes value to World.unloadInterface with a fixed byte of 85. Any RuntimeException,
     * including one thrown by the unload, is rethrown wrapped with a label such as s.I(5,-14222).
     */
    final static void dispatch(int value, int check) {
        try {
            // A check of -14222 keeps sessionState; any other value nulls it. dispatchCount rises
            // before World.unloadInterface, so calls that then fail are counted too.
            if (check != -14222)
                sessionState = null;
            dispatchCount++;
            World.unloadInterface((byte) 85, value);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper
                    .wrap(runtimeexception,
                            ("s.I(" + value + ',' + check + ')'));
        }
    }

    /**
     * Condenses a throwable's printed stack trace into one line of frame locations followed by "|
     * " and the trace's first line. It also bumps errorCount. A nonzero check returns null after
     * the count and the rendering are done.
     */
    static final String formatStackTrace(int check, Throwable throwable) throws IOException {
        // The flag is read once on entry. With it set, the output keeps only the first frame but
        // includes that frame's method name, and it drops any WrappedError message.
        boolean debugFlag = client.flowFlag;
        try {
            errorCount++;
            String summary;
            // A WrappedError contributes its message as a prefix and is replaced by its cause, so
            // the trace printed below is the cause's trace.
            if (throwable instanceof WrappedError) {
                WrappedError wrapped = (WrappedError) throwable;
                summary = wrapped.message + " | ";
                throwable = wrapped.cause;
                if (debugFlag)
                    summary = "";
            } else
                summary = "";
            StringWriter stringwriter = new StringWriter();
            PrintWriter printwriter = new PrintWriter(stringwriter);
            // printStackTrace writes the throwable's own description first and then one indented
            // "at ..." line per frame. That is why the first line is read apart from the loop.
            throwable.printStackTrace(printwriter);
            printwriter.close();
            String trace = stringwriter.toString();
            BufferedReader bufferedreader = new BufferedReader
                    (new StringReader(trace));
            if (check != 0)
                return null;
            // Saved rather than parsed, and appended at the very end after "| ".
            String firstLine = bufferedreader.readLine();
            for (;;) {
                String line = bufferedreader.readLine();
                if (line == null)
                    break;
                int open = line.indexOf('(');
                // The search for ')' starts after '('. When no '(' exists, open is -1 and the open
                // >= 0 test below rejects the line.
                int close = line.indexOf(')', open + 1);
                if (open >= 0 && close >= 0) {
                    String location = line.substring(open + 1, close);
                    int javaIndex = location.indexOf(".java:");
                    // For "Foo.java:42", javaIndex is 3 and the substring from javaIndex + 5
                    // starts at the colon, giving "Foo:42".
                    if (javaIndex >= 0) {
                        // keeps "Name:line" without the ".java" part
                        String shortLocation
                                = location.substring(0, javaIndex) + (location.substring
                                (javaIndex + 5));
                        summary += shortLocation + ' ';
                        // Without the flag, a frame with a source location contributes only that
                        // location. Frames such as "(Native Method)" fall through, and their
                        // method name is used instead.
                        if (!debugFlag)
                            continue;
                    }
                    // Cuts off the parenthesised part so that only the "at Class.method" text
                    // remains for the steps below.
                    line = line.substring(0, open);
                }
                line = line.trim();
                // Trimming and then taking the text after the last space turns "\tat Foo.bar" into
                // "Foo.bar". The following tab cut covers any tab left inside the text.
                line = line.substring(1 + line.lastIndexOf(' '));
                line = line.substring
                        (1 + line.lastIndexOf('\t'));
                summary += line + ' ';
                // With the flag set, a trace whose first frame is "\tat Foo.bar(Foo.java:42)"
                // yields "Foo:42 Foo.bar | " plus the description line.
                if (debugFlag)
                    break;
            }
            summary += ("| " + firstLine);
            return summary;
        } catch (RuntimeException runtimeexception) {
            // Unlike the other methods, errors here are rethrown without an ErrorWrapper label.
            throw runtimeexception;
        }
    }

    /**
     * Looks id up in NameHashTable.assetCache and returns a hit at once. On a miss it loads the
     * asset through Pathing.loadAsset and caches any non-null result. Every call counts in
     * lookupCount.
     */
    static final Asset findOrLoad(byte check, int id) {
        try {
            lookupCount++;
            Asset cached = (Asset) NameHashTable.assetCache.get(id, (byte) 101);
            if (cached != null)
                return cached;
            Asset loaded = (Pathing.loadAsset
                    (NetworkHolder.assetArchive, (byte) 79, id, Handlers.assetIndex, false));
            // A null load is not cached, so a later call for the same id tries the load again. The
            // first argument passed to put is check - 7109, which is -7208 for check -99.
            if (loaded != null)
                NameHashTable.assetCache.put(check - 7109, id, loaded);
            // Only a cache miss reaches this. Any check other than -99 runs clearReferences(34),
            // which nulls the shared messages and repaints.
            if (check != -99)
                clearReferences(34);
            return loaded;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper
                    .wrap(runtimeexception,
                            ("s.B(" + check + ',' + id + ')'));
        }
    }

    /**
     * Drops the class's message, session and resampler references. After this, applyConfig's
     * extended copy sets BaseNode.confirmText to null, because messageOne is only built once, at
     * class setup.
     */
    public static void clearReferences(int check) {
        try {
            messageOne = null;
            messageTwo = null;
            messageThree = null;
            activeMessage = null;
            sessionState = null;
            invalidLoginServerMessage = null;
            soundResampler = null;
            // A check of 1 skips the repaint. Any other value repaints with 120, which also sets
            // chatHoverWidgetId to 7.
            if (check != 1)
                repaintCanvas(120);
            // currentMessage is cleared only after the repaint returns. A RuntimeException from
            // repaintCanvas therefore leaves currentMessage set while the fields above are already
            // null.
            currentMessage = null;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper
                    .wrap(runtimeexception,
                            ("s.C(" + check + ')'));
        }
    }

    /**
     * Copies a fixed list of text and number values from static fields of other classes into
     * static fields of many classes, and counts the call in configCount. A matrix of 18782 runs
     * the full list, while any other value stops partway. The order of assignments is the order in
     * which targets change.
     */
    static final void applyConfig(int matrix) {
        boolean debugFlag = client.flowFlag;
        try {
            Overlay.label = BaseNode.ignoreListSuffixGerman;
            // Several targets share one source. For example, LocCache.cacheLimit and
            // LocCache.promptText both take Renderable.entries, and CacheBuffer.captionText and
            // CacheBuffer.promptText both take PendingTarget.titleText.
            LocCache.cacheLimit = Renderable.entries;
            client.viewHeight = Heights.top;
            EncodedString.width = ArchiveCache.count;
            Mob.scale = Pathing.titleText;
            MobState.titleText = Skeleton.spare;
            FrameClock.titleText = Skeleton.titleText;
            NetworkState.titleText = Asset.titleText;
            Pathing.captionText = Heights.titleText;
            LoginState.titleText = GraphicDefinition.titleText;
            Config.titleText = Flags.titleText;
            BaseNode.footerText = SpriteSet.titleText;
            Palette.titleText = Widget.titleText;
            GroundItem.titleText = TextTable.titleText;
            Npc.titleText = Widget.titleText;
            Renderer.titleText = StateReset.titleText;
            BaseNode.bannerText = Cache.titleText;
            Landscape.titleText = TextureData.titleText;
            Widget.captionText = Mob.titleText;
            // Heights.captionText feeds four targets: this one, LocCache.captionText,
            // LocCache.hintText and BaseNode.panelText.
            LocCache.titleText = Heights.captionText;
            BaseNode.tooltipText = Config.defaultText;
            FlushState.titleText = AnimationSequence.titleText;
            // This replaces the messageTwo value set in the static block. The currentMessage assignment
            // below likewise replaces invalidLoginServerMessage, but only for the expected key.
            activeMessage = Cache.captionText;
            Renderer.captionText = Skeleton.captionText;
            Heights.promptText = MenuSprite.titleText;
            BaseNode.greetingText = SceneHandler.titleText;
            GraphicDefinition.captionText = Cache.promptText;
            Flags.captionText = LocationDefinition.titleText;
            Chatbox.titleText = OverlayDefinition.titleText;
            GameFrame.titleText = Overlay.captionText;
            SceneHandler.captionText = IconTable.titleText;
            BaseNode.farewellText = Projectile.titleText;
            BaseNode.reminderText = Config.defaultText;
            RenderCache.titleText = WallObject.titleText;
            OverlayDefinition.captionText = Hashing.titleText;
            LocCache.captionText = Heights.captionText;
            EntityUpdater.titleText = CacheBuffer.titleText;
            WallObject.captionText = RenderCache.captionText;
            ArchiveCache.titleText = TextureData.captionText;
            HudState.titleText = AnimatedObject.titleText;
            MobState.captionText = Scene.titleText;
            NetworkState.captionText = IsaacRandom.membersObjectText;
            BaseNode.detailText = Config.defaultText;
            BaseNode.summaryText = Config.defaultText;
            CounterTable.titleText = ModelTables.titleText;
            BaseNode.questionText = Config.defaultText;
            Asset.captionText = DisplayState.titleText;
            BaseNode.answerText = Config.defaultText;
            ModelTables.captionText = Labels.titleText;
            Renderer.promptText = HudState.captionText;
            EntityUpdater.captionText = Flags.promptText;
            CacheBuffer.captionText = PendingTarget.titleText;
            Palette.captionText = DisplayState.captionText;
            SpriteSet.captionText = RemoteArchive.titleText;
            World.titleText = SceneState.titleText;
            ItemSprite.titleText = HuffmanCodec.titleText;
            SkillSprite.titleText = Cache.hintText;
            SceneGraphic.titleText = AudioResampler.activeText;
            Renderable.bannerText = RemoteArchive.captionText;
            IdentityKit.titleText = EncodedString.titleText;
            Widget.promptText = SceneHandler.promptText;
            MusicDevice.titleText = NetworkState.promptText;
            Cache.noticeText = Heights.hintText;
            ModelTables.promptText = PendingTarget.captionText;
            ResourceLoader.titleText = ResourceTable.titleText;
            BaseNode.optionText = Heights.noticeText;
            GraphicDefinition.promptText = GroundItem.captionText;
            PathFinder.titleText = MusicDevice.captionText;
            AppearanceEncoder.titleText = Pathing.promptText;
            NameHashTable.titleText = GraphicDefinition.hintText;
            Overlay.promptText = SpriteFrame.titleText;
            World.captionText = IsaacRandom.pageTopHint;
            Chatbox.captionText = GameScreen.titleText;
            Panel.titleText = GroundItem.promptText;
            NameHashTable.captionText = Labels.captionText;
            WrappedError.titleText = Buffer.titleText;
            LoginState.captionText = Pathing.hintText;
            HuffmanCodec.captionText = UnderlayDefinition.titleText;
            Chatbox.promptText = ArchiveCache.captionText;
            LoginState.promptText = Config.captionText;
            BaseNode.choiceText = Config.defaultText;
            BaseNode.actionText = ActionQueue.titleText;
            client.titleText = CounterTable.captionText;
            Buffer.captionText = OverlayDefinition.promptText;
            ItemSprite.captionText = Config.promptText;
            LocCache.promptText = Renderable.entries;
            GraphicDefinition.noticeText = Overlay.hintText;
            LocCache.hintText = Heights.captionText;
            BaseNode.commandText = Config.defaultText;
            BaseNode.buttonText = Config.defaultText;
            HudState.promptText = client.captionText;
            Flags.hintText = MobState.promptText;
            CacheBuffer.promptText = PendingTarget.titleText;
            Player.titleText = CacheBuffer.hintText;
            BaseNode.menuText = Config.defaultText;
            ResourceLoader.captionText = ResourceLoader.promptText;
            Player.captionText = ModelTables.hintText;
            SpriteWidgets.titleText = Labels.promptText;
            ErrorWrapper.titleText = EntityUpdater.promptText;
            RenderCache.promptText = CacheBuffer.noticeText;
            BaseNode.entryText = Config.defaultText;
            Npc.captionText = RenderCache.hintText;
            PendingTarget.promptText = Scene.captionText;
            BaseNode.itemText = SpriteSet.promptText;
            HudState.hintText = CounterTable.promptText;
            Skeleton.promptText = RemoteArchive.promptText;
            NameHashTable.promptText = GraphicDefinition.hintText;
            PathFinder.captionText = SceneHandler.hintText;
            BaseNode.tabText = SpriteSet.titleText;
            UnderlayDefinition.captionText = LabelSet.titleText;
            PendingTarget.hintText = ArchiveCache.promptText;
            FlushState.captionText = Asset.promptText;
            BaseNode.panelText = Heights.captionText;
            DisplayState.promptText = SkillSprite.captionText;
            SpriteSet.hintText = Hashing.captionText;
            Widget.hintText = NetworkHolder.titleText;
            Palette.promptText = IsaacRandom.blinken3Label;
            LocCache.noticeText = SceneHandler.noticeText;
            BaseNode.errorText = Chatbox.hintText;
            CounterTable.hintText = Overlay.bannerText;
            HuffmanCodec.promptText = LocCache.statusText;
            BaseNode.infoText = Config.defaultText;
            BaseNode.noteText = TextureData.promptText;
            BaseNode.remarkText = Config.defaultText;
            HudState.noticeText = BaseNode.tipText;
            UnderlayDefinition.promptText = Player.promptText;
            SkillSprite.promptText = ArchiveCache.hintText;
            FlushState.promptText = ModelTables.noticeText;
            NetworkState.hintText = EncodedString.captionText;
            ItemSprite.promptText = Config.hintText;
            UnderlayDefinition.hintText = Asset.hintText;
            PendingTarget.noticeText = ItemSprite.hintText;
            BaseNode.introText = SpriteSet.promptText;
            Panel.captionText = HuffmanCodec.hintText;
            EffectQueue.titleText = RemoteArchive.hintText;
            HudState.statusText = IdentityKit.captionText;
            Panel.promptText = GraphicDefinition.statusText;
            SpriteSet.noticeText = GraphicDefinition.headerText;
            AudioResampler.captionText = GameFrame.captionText;
            FrameClock.captionText = ItemSprite.noticeText;
            Labels.hintText = SpriteWidgets.captionText;
            MenuSprite.captionText = ModelTables.statusText;
            BitmapHolder.titleText = Mob.captionText;
            Asset.noticeText = RemoteArchive.noticeText;
            AnimatedObject.captionText = ErrorWrapper.captionText;
            Projectile.captionText = client.promptText;
            AnimatedObject.promptText = Overlay.noticeText;
            FrameState.titleText = WrappedError.captionText;
            NameHashTable.hintText = Skeleton.hintText;
            StringDecoder.titleText = Player.hintText;
            PendingTarget.statusText = WrappedError.promptText;
            World.promptText = LocCache.headerText;
            Panel.hintText = MenuSprite.promptText;
            AppearanceEncoder.captionText = ActionQueue.captionText;
            Widget.noticeText = Scene.hintText;
            SceneGraphic.captionText = ResourceLoader.hintText;
            BaseNode.outroText = Config.defaultText;
            ActionQueue.promptText = Labels.noticeText;
            // The count sits before the key test, so calls with any matrix are counted. It is
            // skipped only when an assignment above throws.
            configCount++;
            Flags.noticeText = Skeleton.noticeText;
            NameHashTable.noticeText = MobState.hintText;
            PendingTarget.headerText = Labels.statusText;
            GameFrame.promptText = ErrorWrapper.promptText;
            // the remaining values are only applied for the expected key
            if (matrix != 18782)
                return;
            BaseNode.replyText = Config.defaultText;
            Flags.statusText = EffectQueue.captionText;
            Widget.statusText = Scene.hintText;
            BaseNode.requestText = WallObject.promptText;
            StateReset.captionText = AnimatedObject.hintText;
            Widget.headerText = LocCache.footerText;
            Flags.headerText = PendingTarget.footerText;
            DiskRequest.titleText = AnimationSequence.captionText;
            Cache.statusText = World.hintText;
            EncodedString.promptText = ArchiveCache.noticeText;
            Flags.footerText = DisplayState.hintText;
            NodeList.titleText = LocationDefinition.captionText;
            Mob.promptText = Scene.promptText;
            CollisionMap.titleText = DisplayState.noticeText;
            ItemSprite.statusText = Archive.titleText;
            World.noticeText = OffsetTable.titleText;
            BaseNode.responseText = Config.defaultText;
            DisplayState.statusText = SceneGraphic.promptText;
            SceneHandler.statusText = ArchiveCache.statusText;
            NetworkHolder.captionText = BitmapHolder.captionText;
            PendingTarget.bannerText = ArchiveCache.headerText;
            Archive.captionText = AnimationSequence.promptText;
            Pathing.noticeText = NodeList.captionText;
            MenuSprite.hintText = NameHashTable.statusText;
            CacheBuffer.statusText = IconTable.captionText;
            client.hintText = FrameState.captionText;
            PathFinder.promptText = ArchiveCache.footerText;
            OffsetTable.captionText = NodeList.promptText;
            GroundItem.hintText = SpriteFrame.captionText;
            DiskRequest.captionText = Flags.bannerText;
            Overlay.statusText = AnimatedObject.noticeText;
            ArchiveCache.bannerText = Player.noticeText;
            ItemSprite.headerText = Hashing.promptText;
            MusicDevice.promptText = AudioResampler.activeText;
            FrameState.promptText = ActionQueue.hintText;
            // messageOne is null once clearReferences has run, so the result depends on whether
            // that call came first.
            BaseNode.confirmText = messageOne;
            currentMessage = GroundItem.noticeText;
            MobState.noticeText = NodeList.hintText;
            TextureData.hintText = Panel.noticeText;
            NameHashTable.headerText = CollisionMap.captionText;
            IsaacRandom.invalidLoginText = EntityUpdater.hintText;
            BaseNode.cancelText = NodeList.noticeText;
            GroundItem.statusText = IsaacRandom.freeAreaMessage;
            AudioResampler.promptText = Chatbox.noticeText;
            Projectile.promptText = RenderCache.noticeText;
            OffsetTable.promptText = NodeList.promptText;
            NetworkHolder.promptText = Player.statusText;
            ErrorWrapper.hintText = TextTable.captionText;
            BaseNode.retryText = Config.defaultText;
        } catch (RuntimeException runtimeexception) {
            // Wrapped with a label such as s.G(18782). The flag toggle after the try is then not
            // reached.
            throw ErrorWrapper.wrap(runtimeexception, ("s.G(" + matrix + ')'));
        }
        // Reached only after a full copy: the early return for another key and any wrapped error
        // both skip it. debugFlag holds the flag as it was on entry, so a nonzero Scene.debugToggle
        // flips it once per full call.
        if (Scene.debugToggle != 0)
            client.flowFlag = !debugFlag;
    }

    /**
     * Returns the greatest common divisor of first and second by Euclid's remainder loop. Each
     * call counts in gcdCount, and check decides whether soundResampler survives.
     */
    static final int computeGcd(int first, byte check, int second) {
        boolean debugFlag = client.flowFlag;
        try {
            // Puts the smaller value in first. A call with 18 and 12 therefore starts the loop
            // with first 12 and second 12's partner, 18.
            if (first > second) {
                int swap = second;
                second = first;
                first = swap;
            }
            // A check of -62 keeps soundResampler; any other value nulls it.
            if (check != -62)
                soundResampler = null;
            gcdCount++;
            boolean checkZero;
            // Without the flag, the loop tests first for zero before each division. With the flag,
            // the first division runs untested: a first of 0 then computes second % 0, and the
            // ArithmeticException is wrapped below.
            if (!debugFlag)
                checkZero = true;
            else
                checkZero = false;
            for (;;) {
                if (checkZero) {
                    if (first == 0)
                        return second;
                    checkZero = false;
                    continue;
                }
                // For 12 and 18: 18 % 12 gives 6, so the pair becomes (6, 12). Then 12 % 6 gives
                // 0, so it becomes (0, 6), and the zero test returns 6. Java's % keeps the sign of
                // second, so negative inputs can give a negative result.
                int remainder = second % first;
                second = first;
                first = remainder;
                checkZero = true;
            }
        } catch (RuntimeException runtimeexception) {
            // The label shows first and second as they stood when the error happened. These may
            // already be swapped or reduced from the arguments.
            throw ErrorWrapper.wrap(runtimeexception,
                    new StringBuffer("s.D(").append(first).append(',').append
                            (check).append(',').append(second).append(')').toString());
        }
    }

    /**
     * These fields are set only by their initializers or the static block below, unless a method
     * above assigns them.
     */
    static int hoveredSlot = 0;
    /**
     * Nulled by computeGcd unless check is -62, and always nulled by clearReferences.
     */
    static AudioResampler soundResampler;
    static int unusedCount;
    static EncodedString activeMessage;
    /**
     * The three messages are built once at class setup by StringDecoder.buildEncodedText with a
     * fixed first argument. Once clearReferences nulls them, nothing here rebuilds them.
     */
    private static EncodedString messageOne
            = (StringDecoder.buildEncodedText(-11538, ("bevor Sie den Vorgang wiederholen)3")));
    static int gcdCount;
    private static EncodedString messageTwo
            = StringDecoder.buildEncodedText(-11538, ("slide:"));
    /**
     * Being volatile, a write from one thread is seen by reads in other threads. This class only
     * gives it its initial value.
     */
    static volatile int stateFlag = 0;
    /**
     * Starts at -1 from the static block and becomes 7 whenever repaintCanvas runs with a check
     * other than 40.
     */
    static int chatHoverWidgetId;
    static int unusedIndex;
    static EncodedString currentMessage;
    static int seedValue = 2301979;
    static EncodedString messageThree
            = (StringDecoder.buildEncodedText(-11538, ("(U4")));
    private static EncodedString invalidLoginServerMessage
            = (StringDecoder.buildEncodedText(-11538, ("Invalid loginserver requested)3")));
    /**
     * configCount, errorCount, lookupCount, listenerCount, handlerCount and dispatchCount count
     * calls to applyConfig, formatStackTrace, findOrLoad, detachListeners (check 32 only),
     * assignHandlers and dispatch.
     */
    static int configCount;
    static int errorCount;
    static int destinationY;
    static int lookupCount;
    static int listenerCount;
    static int handlerCount;
    static int dispatchCount;

    static {
        // Static field initializers and static blocks run in the order they appear. This block
        // follows the message fields, so messageTwo and invalidLoginServerMessage are already
        // built when they are read here.
        activeMessage = messageTwo;
        chatHoverWidgetId = -1;
        currentMessage = invalidLoginServerMessage;
        destinationY = 0;
    }

    /**
     * Draws GameScreen.sidePanelImage straight onto the canvas graphics at 0, 553 with 205. If
     * that fails, it asks the canvas to repaint instead, then updates the hover id and
     * repaintCount.
     */
    final static void repaintCanvas(int check) {
        try {
            try {
                // Any exception while fetching the graphics or drawing, including a
                // RuntimeException, is caught by the inner handler. So only the fallback repaint
                // or later steps reach the outer wrapper.
                Graphics graphics = GameFrame.canvas.getGraphics();
                GameScreen.sidePanelImage.draw(0, 553, graphics, 205);
            } catch (Exception exception) {
                GameFrame.canvas.repaint();
            }
            // A check of 40 leaves chatHoverWidgetId alone; any other value sets it to 7.
            if (check != 40)
                chatHoverWidgetId = 7;
            repaintCount++;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, (new StringBuffer("s.A(").append(check).append(')').toString()));
        }
    }

    /**
     * Removes AnimatedObject.inputListener from component as its mouse, mouse-motion and focus
     * listener, but only when check is 32. Any other value does nothing and is not counted.
     */
    final static void detachListeners(int check, Component component) {
        try {
            if (check == 32) {
                listenerCount++;
                component.removeMouseListener(AnimatedObject.inputListener);
                component.removeMouseMotionListener(AnimatedObject.inputListener);
                component.removeFocusListener(AnimatedObject.inputListener);
            }
        } catch (RuntimeException runtimeexception) {
            // The component is shown as "{...}" or "null" in the label rather than by its
            // contents.
            throw ErrorWrapper.wrap(runtimeexception
                    , ("s.H(" + check + ',' + (component != null ? "{...}" : "null") + ')'));
        }
    }

    /**
     * Stores panelArchive into SceneGraphic.skeletonArchive and secondArchive into
     * Landscape.secondArchive, and counts the call. A check of -100 passes the guard, because (-20
     * + 100) / 56 is 1.
     */
    final static void assignHandlers
            (int check, Archive panelArchive, Archive secondArchive) {
        try {
            // This runs before the guard, so a failing check still replaces skeletonArchive and
            // bumps handlerCount but leaves Landscape.secondArchive unchanged.
            SceneGraphic.skeletonArchive = panelArchive;
            handlerCount++;
            // divides by zero, and so fails, for check values from -75 to 35
            int guard = (-87) / ((-20 - check) / 56);
            Landscape.secondArchive = secondArchive;
        } catch (RuntimeException runtimeexception) {
            // The ArithmeticException from the guard is a RuntimeException, so it arrives here and
            // is rethrown with a label such as s.F(0,{...},null).
            throw ErrorWrapper.wrap(runtimeexception,
                    new StringBuffer("s.F(").append(check).append(',').append
                            (panelArchive != null ? "{...}" : "null").append(',').append
                            (secondArchive != null ? "{...}" : "null").append(')').toString());
        }
    }
}
