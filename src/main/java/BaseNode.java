/**
 * Holds the link pair and key that nodes of a doubly linked list share, along with a large set of
 * static encoded texts and helper routines for tile heights, music volume and location model
 * checks. Each method counts its own calls in a static counter and rethrows any RuntimeException
 * through ErrorWrapper.wrap, tagged with a short code and its arguments. isLinked with reset true
 * calls resetState, which nulls most of the static texts. The static initializer points most text
 * fields at one shared empty encoded text.
 */
class BaseNode
{
    /**
     * A null prevNode marks the node as unlinked, and both isLinked and unlink check only this
     * field.
     */
    BaseNode prevNode;
    BaseNode nextNode;
    long key;

	/**
	 * Returns true only when prevNode is set. With reset true, a linked node also runs
	 * resetState(-21) before it returns, while an unlinked node returns false and resets nothing.
	 */
	final boolean isLinked(boolean reset) {
		try {
			isLinkedCalls++;
			if (this.prevNode == null)
				return false;
			if (reset)
				resetState((byte) -21);
			return true;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "nd.QA(" + reset + ')');
		}
	}

	/**
	 * With check -1 the node's neighbours are joined to each other and both of its links are
	 * cleared, so isLinked then returns false. With any other check only prevNode.nextNode is
	 * updated, and the node keeps both links. An unlinked node returns at once.
	 */
	final void unlink(int check) {
		try {
			unlinkCalls++;
			if (this.prevNode == null)
				return;
			this.prevNode.nextNode = nextNode;
			if (check != -1)
				return;
			// A linked node reaching this line must have a non-null nextNode, or the
			// NullPointerException is rethrown wrapped.
			nextNode.prevNode = prevNode;
			prevNode = null;
			nextNode = null;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "nd.OA(" + check + ')');
		}
	}

	// Clears an 8x8 block of tiles, then takes its edge values from the neighbouring tiles
	final static void clearTileBlock(int y, int plane, int check, int x)
	{
		try
		{
			// Any check other than 1 also nulls menuText.
			if (check != 1)
				menuText = null;
			// The caller must keep x+7 and y+7 inside the plane's heights array, since no bounds
			// are checked.
			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 8; j++) {
					DiskRequest.heights[plane][x + i][y + j] = 0;
				}
			}
			clearTileBlockCalls++;
			// Copies column x-1 into column x for rows y+1 to y+7. Row y is left for the corner
			// steps below.
			if (x > 0) {
				for (int j = 1; j < 8; j++) {
					DiskRequest.heights[plane][x][y + j] = DiskRequest.heights[plane][x - 1][y + j];
				}
			}
			if (y > 0) {
				for (int i = 1; i < 8; i++) {
					DiskRequest.heights[plane][x + i][y] = DiskRequest.heights[plane][x + i][y - 1];
				}
			}
			// The corner (x,y) takes the first nonzero value among (x-1,y), (x,y-1) and (x-1,y-1),
			// and stays 0 if all three are zero. For example, at x 8, y 0 only (7,0) is checked.
			if (x > 0 && DiskRequest.heights[plane][x - 1][y] != 0) {
				DiskRequest.heights[plane][x][y] = DiskRequest.heights[plane][x - 1][y];
				return;
			}
			if (y > 0 && DiskRequest.heights[plane][x][y - 1] != 0) {
				DiskRequest.heights[plane][x][y] = DiskRequest.heights[plane][x][y - 1];
				return;
			}
			if (x > 0 && y > 0 && DiskRequest.heights[plane][x - 1][y - 1] != 0) {
				DiskRequest.heights[plane][x][y] = DiskRequest.heights[plane][x - 1][y - 1];
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "nd.RA(" + y + ',' + plane + ',' + check + ',' + x + ')');
		}
	}

	static final void setMusicVolume(int volume, byte check) {
		try {
			setMusicVolumeCalls++;
			// A check below 79 also nulls scrollText.
			if (check < 79)
				scrollText = null;
			// Without a music device the call does nothing.
			if (!ModelTables.hasMusicDevice(61))
				return;
			// While a song is pending the volume is only stored in requestVolume, not applied.
			if (DisplayState.songPending)
				OverlayDefinition.requestVolume = volume;
			else
				Dispatcher.applyMusicVolume(22741, volume);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "nd.PA(" + volume + ',' + check + ')');
		}
	}

    static final boolean areLocModelsLoaded(int type, int locId, byte check)
    {
        try {
            // Type 11 is checked as type 10.
            if (type == 11) {
                type = 10;
            }
            // A check below 83 makes one call to itself with check 101 and discards its result.
            // That call does not recurse, and the counter below rises twice.
            if (check < 83) {
                areLocModelsLoaded(125, 22, (byte) 101);
            }
            areLocModelsLoadedCalls++;
            LocationDefinition location = LocCache.getDefinition(locId, (byte) 127);
            // Maps types 5 to 8 onto type 4
            if (type >= 5 && type <= 8) {
                type = 4;
            }
            return location.areModelsLoaded(type, 7533);
        } catch (RuntimeException ex) {
            // The message shows type after remapping, so 11 appears as 10 and 5 to 8 appear as 4.
            throw ErrorWrapper.wrap(ex, "nd.SA(" + type + ',' + locId + ',' + check + ')');
        }
    }

    /**
     * Nulling emptyText here does not change the fields that already point at the same object,
     * because only references are cleared. actionText and the other fields declared after
     * focusedField are not touched.
     */
    public static void resetState(byte code)
    {
        try {
            dialogText = null;
            whiteLabel = null;
            promptText = null;
            scrollText = null;
            defaultLabel = null;
            nameText = null;
            tempLabel = null;
            lastLabel = null;
            statusText = null;
            friendName = null;
            menuText = null;
            barText = null;
            valueText = null;
            keyText = null;
            useText = null;
            ignoreListSuffixGerman = null;
            boxText = null;
            alertText = null;
            colorName = null;
            messageText = null;
            optionText = null;
            titleText = null;
            xLabel = null;
            // With code -21 from isLinked this branch always runs. The call passes check 94, so
            // areLocModelsLoaded does not recurse.
            if (code <= 60) {
                areLocModelsLoaded(69, 126, (byte) 94);
            }
            groupLabel = null;
            greetingText = null;
            iconName = null;
            sessionName = null;
            wordText = null;
            hoverText = null;
            headerText = null;
            chatRequest = null;
            footerText = null;
            listLabel = null;
            urlText = null;
            tagText = null;
            emptyText = null;
            errorText = null;
            infoText = null;
            outputText = null;
            pendingText = null;
            jumpLabel = null;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "nd.TA(" + code + ')');
        }
    }

    static EncodedString ignoreListSuffixGerman = StringDecoder.buildEncodedText(-11538, " zuerst von Ihrer Ignorieren)2Liste(Q");

    private static EncodedString whiteLabel = StringDecoder.buildEncodedText(-11538, "white:");

    /**
     * defaultLabel shares whiteLabel's object from class initialization, and resetState nulls
     * both.
     */
    static EncodedString defaultLabel = whiteLabel;

    static EncodedString chatRequest = StringDecoder.buildEncodedText(-11538, ":chalreq:");

    private static EncodedString emptyText;

    static EncodedString tagText;

    static EncodedString optionText;

    static int yIndex;

    static EncodedString greetingText;

    static EncodedString xLabel;

    static EncodedString listLabel;

    static EncodedString footerText;

    static EncodedString promptText;

    static EncodedString useText;

    static EncodedString pendingText;

    static EncodedString outputText;

    static EncodedString hoverText;

    static EncodedString scrollText;

    static EncodedString boxText;

    static EncodedString keyText;

    static int setMusicVolumeCalls;

    static EncodedString alertText;

    static EncodedString lastLabel;

    static int gameCycle;

    static EncodedString statusText;

    static EncodedString colorName;

    static EncodedString urlText;

    static EncodedString nameText;

    static EncodedString infoText;

    static EncodedString iconName;

    static EncodedString wordText;

    static EncodedString valueText;

    static EncodedString sessionName;

    static EncodedString tempLabel;

    static int entityCount;

    static EncodedString groupLabel;

    static EncodedString jumpLabel;

    static EncodedString dialogText;

    static int slotIndex;

    static EncodedString barText;

    static EncodedString messageText;

    static int maxCapacity;

    static int unlinkCalls;

    static EncodedString titleText;

    static EncodedString headerText;

    static EncodedString menuText;

    static int clearTileBlockCalls;

    static int isLinkedCalls;

    static EncodedString errorText;

    static EncodedString friendName;

    /**
     * Counters sit at different points: clearTileBlockCalls rises only after the block clear
     * succeeds, and areLocModelsLoadedCalls rises after the recursive call.
     */
    static int areLocModelsLoadedCalls;

    /** Login form field with the cursor: 0 user name, 1 password. */
    static int focusedField;

    static EncodedString actionText;

    static EncodedString answerText;

    static EncodedString bannerText;

    static EncodedString buttonText;

    static EncodedString cancelText;

    static EncodedString choiceText;

    static EncodedString commandText;

    static EncodedString confirmText;

    static EncodedString detailText;

    static EncodedString entryText;

    static EncodedString farewellText;

    static EncodedString introText;

    static EncodedString itemText;

    static EncodedString noteText;

    static EncodedString outroText;

    static EncodedString panelText;

    static EncodedString questionText;

    static EncodedString remarkText;

    static EncodedString reminderText;

    static EncodedString replyText;

    static EncodedString requestText;

    static EncodedString responseText;

    static EncodedString retryText;

    static EncodedString summaryText;

    static EncodedString tabText;

    static EncodedString tipText;

    static EncodedString tooltipText;


    static {
        maxCapacity = 500;
        gameCycle = 0;
        tagText = StringDecoder.buildEncodedText(-11538, "@gr2@");
        // One empty encoded text is built, and each field assigned from emptyText below refers to
        // that same object.
        emptyText = StringDecoder.buildEncodedText(-11538, "");
        greetingText = emptyText;
        jumpLabel = emptyText;
        statusText = emptyText;
        colorName = emptyText;
        outputText = emptyText;
        footerText = emptyText;
        alertText = emptyText;
        valueText = emptyText;
        useText = emptyText;
        messageText = emptyText;
        keyText = emptyText;
        promptText = emptyText;
        hoverText = emptyText;
        urlText = emptyText;
        pendingText = emptyText;
        // scrollText and boxText are the only fields in this block that get their own text rather
        // than the shared empty text or the @gr2@ tag.
        scrollText = StringDecoder.buildEncodedText(-11538, "scrollen:");
        sessionName = emptyText;
        iconName = emptyText;
        boxText = StringDecoder.buildEncodedText(-11538, ")3");
        xLabel = emptyText;
        dialogText = emptyText;
        wordText = emptyText;
        infoText = emptyText;
        friendName = emptyText;
        groupLabel = emptyText;
        tempLabel = emptyText;
        titleText = emptyText;
        errorText = emptyText;
        lastLabel = emptyText;
        listLabel = emptyText;
        nameText = emptyText;
        headerText = emptyText;
        barText = emptyText;
        optionText = emptyText;
        yIndex = 0;
        menuText = emptyText;
    }

    public BaseNode()
    {
    }
}
