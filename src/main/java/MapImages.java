final class MapImages {

	// The minimap image: 512 pixels wide, each tile 4x4 pixels with a 48-pixel border.
	static Sprite minimap = new Sprite(512, 512);
}
