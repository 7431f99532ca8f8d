final class Dialogs {
	/**
	 * The job of server op 128, whose payload is in CacheBuffer.input: the NPC update.
	 */
	static final void updateNpcs(int check) {
		MobUpdates.readNpcs();
	}

	/**
	 * Closes every open interface the way the interface ops do before they open one: the chat,
	 * main, fullscreen, fullscreen-sidebar and inventory-overlay interfaces and the input dialog.
	 */
	static final void closeAll(int check) {
		if (RemoteArchive.chatInterfaceId != -1) {
			ClientState.dispatch(RemoteArchive.chatInterfaceId, -14222);
			RemoteArchive.chatInterfaceId = -1;
			Overlays.chatDirty = true;
		}
		if (LoginState.mainInterfaceId != -1) {
			ClientState.dispatch(LoginState.mainInterfaceId, -14222);
			LoginState.mainInterfaceId = -1;
			ProtocolState.sidebarDirty = true;
			GroupCache.dirty = true;
		}
		if (InterfaceState.fullscreenInterfaceId != -1) {
			ClientState.dispatch(InterfaceState.fullscreenInterfaceId, -14222);
			InterfaceState.fullscreenInterfaceId = -1;
			OverlayDefinition.setGameState(30, -117);
		}
		if (UnderlayDefinition.fullscreenSidebarId != -1) {
			ClientState.dispatch(UnderlayDefinition.fullscreenSidebarId, -14222);
			UnderlayDefinition.fullscreenSidebarId = -1;
		}
		if (WidgetText.inventoryOverlayId != -1) {
			ClientState.dispatch(WidgetText.inventoryOverlayId, -14222);
			WidgetText.inventoryOverlayId = -1;
		}
		if (InputState.inputDialogType != 0) {
			Overlays.chatDirty = true;
			InputState.inputDialogType = 0;
		}
		EntityState.selectedSlot = -1;
	}
}
