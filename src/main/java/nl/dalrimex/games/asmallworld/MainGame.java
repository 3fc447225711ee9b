/*
 * Runs one playthrough as a chain of four acts driven from act(): an intro that lowers the camera
 * and lands the crane, a drilling phase steered by held keys, a check that the bear ended over the
 * core followed by the gate opening, and a rocket descent that must stay inside the tunnel painted
 * into digPixmap. Each act sets its finished flag when its condition holds, and later acts are
 * checked in the same call, so the next one can begin on the frame the previous one ends.
 * sceneTimer and digLevel carry progress between acts and place the camera. A failure diverts
 * act() to failed(), which returns to the intro; restart() puts timers, flags and sprites back for
 * a replay.
 */
package nl.dalrimex.games.asmallworld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

public class MainGame implements Scene {
	private SceneControl sceneControl;
	private Texture levelDummyTex;
	private Texture craneTex;
	private Texture craneGateTex;
	private TextureRegion craneGateTexRegion;
	private Texture dirtParticleTex;
	/**
	 * Depth in metres, multiplied by pixPerMeter to place camera, crane and bear; act 1 sets it
	 * from sceneTimer, act 2 raises it while drilling and act 3 lowers it to climb back.
	 */
	private float digLevel;
	/**
	 * Gate opening progress from 0 to 4; its integer part selects one 29-pixel-high row of
	 * crane_gate.png.
	 */
	private float gateAnim;

	/**
	 * Sideways offset of the bear from the crane centre in pixels, changed by 55 per second while
	 * steering.
	 */
	private float horPosition;
	private float sceneTimer; // what part of the scene are we in
	/**
	 * Grows by ten units per second after a failure; past 50, about five seconds, the intro is
	 * shown.
	 */
	private float failedTimer;
	private float pixPerMeter;

	/**
	 * Set strictly in order; act() runs no act whose predecessor flag is still false.
	 */
	private boolean act1Finished;
	private boolean act2Finished;
	private boolean act3Finished;
	private boolean act4Finished;
	private Sprite craneSprite;
	private Sprite craneGateSprite;
	private Sprite groundSprite;
	private Sprite digSprite;
	private Texture explosionTexture;
	private Sprite explosionSprite;
	private Pixmap digPixmap;
	private Texture gemTex;
	private Sprite gemSprite;
	private Texture prepareExtractTextTex;
	private Texture extractCompleteTextTex;
	private Texture missionFailedTextTex;
	private Sprite infoTextSprite;
	private boolean showInfoText;
	/**
	 * Grows by 2 per second; an even integer part shows the text and an odd one hides it, so it
	 * blinks every half second.
	 */
	private float infoBlink;
	private Texture coreTex;
	private Texture coreGlowTex;
	private Sprite coreSprite;
	private Sprite coreGlowSprite;
	private Texture hookRocketTex;
	private Sprite hookRocketSprite;
	private DrillBearSprite drillBearSprite;
	/**
	 * Held-key state from keyDown/keyUp; act 2 uses all three to drill and steer, act 4 reuses
	 * left and right to rotate the rocket.
	 */
	private boolean drillDown;
	private boolean drillLeft;
	private boolean drillRight;
	/**
	 * Depth reached at the end of the intro; the bear's drop below the crane is measured from it,
	 * and equality with digLevel marks the first drilling frame.
	 */
	private float startDigLevel;
	private boolean fail;

	private Sound landingSound;
	private Sound drillSound;
	private Sound mechdoorSound;
	private Sound birdSound;
	private Sound explosionSound;
	
	private boolean craneLanding;
	private boolean drillBearReady;
	private boolean mechdoorOpening;
	private boolean mechdoorOpen;
	/**
	 * Id returned by loop(), needed to change the pitch of and stop that one playing instance.
	 */
	private long drillSoundId;
	private Music music1;
	
	// Used for score writing on the screen
	private SpriteTextWriter spriteTextWriter;
	private Texture scoreTex;
	private Sprite scoreSprite;
	
	private List<Sprite> gemList;
	/**
	 * Short-lived effect that drawParticles steps and draws each frame, removing it once
	 * isFinished returns true.
	 */
	interface Particle{
		public void act(float delta);
		public boolean isFinished();
		public void draw(SpriteBatch spriteBatch);
		
	}
	/**
	 * Dust that rises at speed pixels per second with a sideways part of speed times sin(angle),
	 * fading to invisible over one second.
	 */
	private class MoveParticle extends Sprite implements Particle{
		private float angle;
		private float speed;
		private float alpha;
		private boolean finished;
		public MoveParticle(TextureRegion textureRegion, float x, float y, float angle, float speed){
			super(textureRegion);
			this.angle = angle;
			this.speed = speed;
			this.alpha = 1;
			setPosition(x,y);
		}
		public void draw(SpriteBatch spriteBatch){
			super.draw(spriteBatch);
		}
		public void act(float delta){
			if(!finished){
				translate(Gdx.graphics.getDeltaTime()*(float)Math.sin(angle)*speed,Gdx.graphics.getDeltaTime()*speed);
				// Alpha falls by 1 per second and is clamped at 0, which ends the particle after
				// about one second.
				alpha -= Gdx.graphics.getDeltaTime()*1;
				alpha = Math.max(0, alpha);
				setAlpha(alpha);
				if(alpha<=0){
					finished = true;
				}
			}
		}
		public boolean isFinished(){
			return finished;
		}
	}
	/**
	 * Plays an animX by animY sheet once at ten frames per second, then reports finished.
	 */
	private class AnimationParticle extends Sprite implements Particle{
		private int animX;
		private int animY;
		private int frameWidth;
		private int frameHeight;
		private int frameCount;
		private float interFrameCount;
		private boolean finished;
		public AnimationParticle(TextureRegion textureRegion, int animX, int animY, int frameWidth, int frameHeight, float x, float y){
			super(textureRegion);
			this.animX = animX;
			this.animY = animY;
			this.frameWidth = frameWidth;
			this.frameHeight = frameHeight;
			setPosition(x,y);
		}
		public void draw(SpriteBatch spriteBatch){
			super.draw(spriteBatch);
		}
		public void act(float delta){
			// With a 4x4 sheet interFrameCount reaches 16 after 1.6 seconds; frame 16 is out of
			// range, so the region stays on frame 15 and the next call sets finished.
			if(frameCount<animX*animY){
				interFrameCount+=delta*10;
				frameCount = (int)interFrameCount;
				if(frameCount<animX*animY)
					setRegion((frameCount%animX)*frameWidth, (frameCount/animY)*frameHeight, frameWidth, frameHeight);
			}else{
				finished = true;
			}
		}
		public boolean isFinished(){
			return finished;
		}
	}
	private List<Particle> particleList = new ArrayList<Particle>();
	
	public MainGame(){
		pixPerMeter = 10;
		levelDummyTex = new Texture("level_dummy.png");
		groundSprite = new Sprite(levelDummyTex);
		// Aligns the level's top edge with the top of the screen, so the level extends down into
		// negative y.
		groundSprite.setPosition(0, -levelDummyTex.getHeight()+Gdx.graphics.getHeight());
		
		scoreTex = new Texture("score.png");
		scoreSprite = new Sprite(scoreTex);
		
		String scoreString = String.valueOf(Statics.score);
		spriteTextWriter = new SpriteTextWriter(scoreString, 0,0);
		// Blank pixmap the size of the level; the tunnel is painted into it and uploaded to
		// digSprite, which overlays the ground at the same position.
		digPixmap = new Pixmap(levelDummyTex.getWidth(), levelDummyTex.getHeight(), Pixmap.Format.RGBA8888);
		digSprite = new Sprite(new Texture(digPixmap));
		digSprite.setPosition(0, -levelDummyTex.getHeight() + Gdx.graphics.getHeight());
		
		coreTex = new Texture("core.png");
		coreSprite = new Sprite(coreTex);
		// Centres the core horizontally on the level, 400 px above its bottom edge.
		coreSprite.setPosition(groundSprite.getX()+groundSprite.getWidth()*0.5f-coreTex.getWidth()*0.5f, groundSprite.getY()+400);
		
		coreGlowTex = new Texture("core_glow.png");
		coreGlowSprite = new Sprite(coreGlowTex);
		coreGlowSprite.setPosition(coreSprite.getX(), coreSprite.getY());
		
		craneTex = new Texture("crane.png");
		craneSprite = new Sprite(craneTex);
		craneSprite.setPosition(Gdx.graphics.getWidth()*0.5f-craneTex.getWidth()*0.5f, Gdx.graphics.getHeight());
		
		craneGateTex = new Texture("crane_gate.png");
		craneGateTexRegion = new TextureRegion(craneGateTex, 0,0,104,29);
		craneGateSprite = new Sprite(craneGateTexRegion);
		// The gate offset of 145,158 from the crane origin is repeated in act1 and restart, so all
		// three must match.
		craneGateSprite.setPosition(craneSprite.getX()+145, craneSprite.getY()+158);
		
		drillBearSprite = new DrillBearSprite();
		// Starts the bear just off the left edge until act 2 positions it.
		drillBearSprite.getSprite().setPosition(-drillBearSprite.getSprite().getWidth(), 0);
		dirtParticleTex = new Texture("dirtparticles.png");
		
		prepareExtractTextTex = new Texture("prep_extraction_text.png");
		extractCompleteTextTex = new Texture("extraction_complete_text.png");
		missionFailedTextTex = new Texture("mission_failed_text.png");
		infoTextSprite = new Sprite(prepareExtractTextTex); // extract msg is default
		infoTextSprite.setAlpha(0);
		
		hookRocketTex = new Texture("hook_rocket.png");
		hookRocketSprite = new Sprite(hookRocketTex);
		hookRocketSprite.setPosition(craneGateSprite.getX()+craneGateSprite.getWidth()*0.5f-hookRocketTex.getWidth()*0.5f, craneGateSprite.getY());
		
		sceneTimer = 0;
		
		// sounds
		landingSound = Gdx.audio.newSound(Gdx.files.internal("crane_landing.ogg"));
		drillSound = Gdx.audio.newSound(Gdx.files.internal("drillsound.ogg"));
		music1 = Gdx.audio.newMusic(Gdx.files.internal("music1.ogg"));
		birdSound = Gdx.audio.newSound(Gdx.files.internal("bird.ogg"));
		mechdoorSound = Gdx.audio.newSound(Gdx.files.internal("mech_door.ogg"));
		explosionSound = Gdx.audio.newSound(Gdx.files.internal("explosion.ogg"));
		
		explosionTexture = new Texture("explosion1.png");
		explosionSprite = new Sprite(new TextureRegion(explosionTexture, 0,0,62,62));
		
		gemTex = new Texture("gem.png");
		gemList = new ArrayList<Sprite>();
		// Gem i sits about 100 px below gem i-1, starting near y -800; gem 3, for example, lands
		// between -1100 and -1050.
		for(int i = 0; i < 100; i++){
			Sprite gem = new Sprite(gemTex);
			gem.setPosition( (20+(float)Math.random()*Gdx.graphics.getWidth()-20-gemTex.getWidth()), -800-i*100+(float)Math.random()*50);
			gemList.add(gem);
		}
		
		// Keeps the info text hidden until act 3 sets it.
		setInfoText(null);
		
	}
	
	/**
	 * Draws back to front: ground, tunnel overlay, crane, bear, core, gems, particles and info
	 * text, then the score HUD placed from the camera position so it follows the view.
	 */
	@Override
	public void render(SpriteBatch spriteBatch) {
		groundSprite.draw(spriteBatch);
		digSprite.draw(spriteBatch);
		craneSprite.draw(spriteBatch);
		craneGateSprite.draw(spriteBatch);
		drillBearSprite.draw(spriteBatch);
		coreGlowSprite.draw(spriteBatch);
		coreSprite.draw(spriteBatch);
		if(act3Finished)
			hookRocketSprite.draw(spriteBatch);
		
		for(Sprite sprite : gemList){
			sprite.draw(spriteBatch);
		}
		
		// Particles are advanced and removed here, so effects only move while rendering.
		drawParticles(spriteBatch);
		drawInfoText(spriteBatch);
		
		// HUD
		Camera camera = sceneControl.getCamera();
		scoreSprite.setPosition(camera.position.x-scoreSprite.getWidth()*0.5f, camera.position.y+200);
		scoreSprite.draw(spriteBatch);
		String scoreString = String.valueOf(Statics.score);
		// Centres the digits by shifting 7 px left per character; a five-digit score starts 35 px
		// left of the camera centre.
		spriteTextWriter.setText(scoreString, camera.position.x-scoreString.length()*7f, camera.position.y+180);
		spriteTextWriter.draw(spriteBatch);
	}

	@Override
	public void act(float delta) {
		
		// While failed, no act runs; failed() waits and then returns to the intro.
		if(fail){
			failed(Gdx.graphics.getDeltaTime());
		}else{
			if(!act1Finished){
				// Act 1 lasts while sceneTimer is below 100, about ten seconds at ten units per
				// second.
				if(sceneTimer >= 0 && sceneTimer < 100){
					act1(delta);
				}else{
					act1Finished = true;
				}
			}
			if(act1Finished){
				// Drilling ends once depth reaches 508.
				if(!act2Finished && digLevel<508){
					act2(delta);
				}else{
					act2Finished = true;
				}
			}
			if(act2Finished && !act3Finished){
				act3(delta);
			}
			if(act3Finished && !act4Finished){
				act4(delta);
			}
			if(act4Finished){
				sceneControl.showOutro();
			}
			
		}
		// The glow turns 50 degrees per second in every state, failure included.
		coreGlowSprite.rotate(50*Gdx.graphics.getDeltaTime());
	}
	
	private void act1(float delta){
		// Intro: the camera moves down while the crane comes in
		if(sceneTimer == 0){
			birdSound.play();
		}
		sceneTimer+=delta*10;
		// Depth follows the timer for the first six seconds, so the camera descends 600 px;
		// startDigLevel keeps the last value below 60.
		if(sceneTimer < 60){
			digLevel = sceneTimer;
			startDigLevel = digLevel;
		}
		// crane lands on the ground
		if(sceneTimer>36 && !craneLanding){
			landingSound.play();
			craneLanding = true;
		}
		// From timer 45 to 88 the crane sinks 10 px per timer unit from the top of the screen at
		// the current depth; at timer 80 with depth near 60 it sits about 950 px below the screen
		// height.
		if(sceneTimer>=45 && sceneTimer<88){
			craneSprite.setPosition(craneSprite.getX(), -digLevel*pixPerMeter+Gdx.graphics.getHeight()-((sceneTimer-45)*10));
			craneGateSprite.setPosition(craneSprite.getX()+145, craneSprite.getY()+158);
			hookRocketSprite.setPosition(craneGateSprite.getX()+craneGateSprite.getWidth()*0.5f-hookRocketTex.getWidth()*0.5f, craneGateSprite.getY());
		}
		// At depth 0 the camera centre is a quarter screen height up; each metre of depth lowers
		// it 10 px.
		sceneControl.getCamera().position.y = Gdx.graphics.getHeight()*0.25f-digLevel*pixPerMeter;
	}
	/**
	 * Each frame hangs the bear below the crane by the depth drilled since the intro times
	 * pixPerMeter, shifted by horPosition, then drills or idles and moves the camera with the
	 * depth.
	 */
	private void act2(float delta){
		// Start the drilling sound once
		if(!drillBearReady){
			// Setting drillBearReady here is also what lets keyDown and keyUp start changing the
			// key flags.
			drillSoundId = drillSound.loop();
			drillBearReady = true;
		}
		/*
		 * Bear
		 */
		drillBearSprite.getSprite().setPosition(
				craneSprite.getX()+craneSprite.getWidth()*0.5f-drillBearSprite.getSprite().getWidth()*0.5f+horPosition, 
				craneSprite.getY()-(digLevel-startDigLevel)*pixPerMeter);
		/*
		 * /Bear
		 */
		if(drillDown){
			// True only on the first drilling frame, because doDrillDown raises digLevel right
			// after, so the music starts once.
			if(digLevel == startDigLevel){
				music1.setLooping(true);
				music1.setVolume(0.5f);
				music1.play();
			}
			doDrillDown();
		}
		else
			dontDrillDown();
		
		if(fail) return;
		sceneControl.getCamera().position.y = Gdx.graphics.getHeight()*0.25f-digLevel*pixPerMeter;
	}
	/**
	 * Each frame after drilling, fails at once unless the bear's horizontal span overlaps the
	 * core's; otherwise climbs back and opens the gate.
	 */
	private void act3(float delta){
		// Prepare extraction: move back up and open the crane gate
		// check if the bear ended up horizontally over the core
		if(
			(drillBearSprite.getSprite().getX()+drillBearSprite.getSprite().getWidth() > coreSprite.getX() && 
			drillBearSprite.getSprite().getX() < coreSprite.getX()+coreSprite.getWidth())
			){
			drillSound.stop(drillSoundId);
			// sceneTimer continues from about 100, where act 1 left it.
			sceneTimer+=10*delta;
			// After timer 110 the bear climbs 100 m per second back to depth 60; from 508 that
			// takes about 4.5 seconds.
			if(sceneTimer > 110 && digLevel>60){
				digLevel-=100*delta;
				sceneControl.getCamera().position.y = Gdx.graphics.getHeight()*0.25f-digLevel*pixPerMeter;
			}
			
			// The gate opens only after timer 160 and once back at depth 60.
			if(digLevel<=60 && sceneTimer>160){
				if(!mechdoorOpening){
					mechdoorSound.play(1);
					mechdoorOpening = true;
				}
				// Two frames per second, capped at 4, so the gate opens in two seconds.
				gateAnim+=2*delta;
				gateAnim = Math.min(gateAnim, 4);
				craneGateSprite.setRegion(new TextureRegion(craneGateTex,0,(int)(gateAnim)*29, 104,29));
				if(gateAnim>=4){
					mechdoorOpen = true;
				}
			}
			
			// The prompt blinks while the gate is still opening.
			if(!mechdoorOpen)
				setInfoText(prepareExtractTextTex);
			else{
				setInfoText(null);
				act3Finished = true;
			}
		}else{
			// if we're here, it means we failed...
			drillSound.stop(drillSoundId);
			fail = true;
		}
	}
	private void act4(float delta){
		// Extract core: steer the hook rocket down to it
		sceneControl.getCamera().position.y = hookRocketSprite.getY();
		sceneControl.getCamera().position.x = hookRocketSprite.getX();
		System.out.println(hookRocketSprite.getY());
		// Below y -5020 extraction counts as complete; the timer must then pass 200 before act 4
		// finishes and the outro shows.
		if(hookRocketSprite.getY() < -5020){
			setInfoText(extractCompleteTextTex);
			sceneTimer+=delta*10;
			if(sceneTimer>200){
				act4Finished = true;
			}
		}else{
			// let the rocket fly down
			doFlyDown();
			if(fail) return;
		}
		
	}
	
	/**
	 * Swaps the texture of the single shared text sprite; null only hides it and leaves the
	 * texture as it was.
	 */
	private void setInfoText(Texture infoText){
		if(infoText!=null){
			infoTextSprite.setTexture(infoText);
			showInfoText = true;
		}else{
			showInfoText = false;
		}
	}
	
	private void drawInfoText(SpriteBatch spriteBatch){
		if(showInfoText){
			infoBlink += Gdx.graphics.getDeltaTime()*2;
			OrthographicCamera camera = sceneControl.getCamera();
			// Pinned 50 px from the left edge and 100 px below the top of the visible area,
			// derived from the camera centre.
			infoTextSprite.setPosition( 
				camera.position.x - (Gdx.graphics.getWidth()*0.5f)+50, 
				(camera.position.y + (Gdx.graphics.getHeight()*0.5f)) - infoTextSprite.getHeight() - 100);
			if(((int)infoBlink)%2 == 0){
				infoTextSprite.setAlpha(1);
			}else{
				infoTextSprite.setAlpha(0);
			}
			infoTextSprite.draw(spriteBatch);
		}
	}
	/**
	 * Shows the failure text each frame and after 50 timer units, five seconds, switches to the
	 * intro.
	 */
	private void failed(float delta){
		if(fail){
			act4Finished = true;
			failedTimer += delta*10;
			setInfoText(missionFailedTextTex);
			if(failedTimer > 50){
				sceneControl.showIntro();
			}
		}
	}
	
	
	/**
	 * One drilling frame: deepen 10 m per second, steer, shake the bear up to 5 px each way,
	 * collect gems, paint the tunnel and spawn one dust particle.
	 */
	private void doDrillDown(){
		drillBearSprite.drill(true);
		drillSound.setPitch(drillSoundId, 1.2f);
		digLevel += Gdx.graphics.getDeltaTime()*10;
		if(drillLeft)
			horPosition -= 55 * Gdx.graphics.getDeltaTime();
		if(drillRight)
			horPosition += 55 * Gdx.graphics.getDeltaTime();
		Sprite bearSprite = drillBearSprite.getSprite();
		bearSprite.translate(
				(float) (Math.random()*10) - 5,
				(float) (Math.random()*10) - 5);
		
		
		// check gem collision
		int i = gemList.size() - 1;
		// Walks the list backwards so removing index i leaves the indices still to visit
		// unchanged.
		while(i>=0){
			Sprite sprite = gemList.get(i);
			// Compares squared centre distance with the bear's width squared, so any gem within
			// one bear width of its centre is taken for 5000 points.
			if( Vector2.dst2(
					sprite.getX()+sprite.getWidth()*0.5f, 
					sprite.getY()+sprite.getHeight()*0.5f, 
					(bearSprite.getX()+bearSprite.getWidth()*0.5f),
					(bearSprite.getY()+bearSprite.getHeight()*0.5f))< (bearSprite.getWidth()*bearSprite.getWidth())){
				gemList.remove(i);
				Statics.score += 5000;
				String scoreString = String.valueOf(Statics.score);
				spriteTextWriter.setText(scoreString, Gdx.graphics.getWidth()*0.5f-scoreString.length()*7, Gdx.graphics.getHeight()-120);
			}
			i--;
		}
		// Converts world y to pixmap row: pixmap rows grow downward and the level bottom sits at
		// world 0 (see the constructor).
		float drawYPos = - bearSprite.getY() + Gdx.graphics.getHeight() - bearSprite.getHeight()*0.5f;
		// Any painted pixel reads back non-zero, which doFlyDown uses to tell tunnel from undug
		// ground.
		digPixmap.setColor(new Color(0.42f, 0.39f, 0.39f, .4f));
		digPixmap.fillCircle((int)(drillBearSprite.getSprite().getX()+drillBearSprite.getSprite().getWidth()*0.5f), (int)drawYPos, (int)(drillBearSprite.getSprite().getWidth()*0.5f));
		// The whole pixmap is re-uploaded each frame so digSprite shows the new hole.
		digSprite.getTexture().draw(digPixmap, 0, 0);
		
		sprayParticles();
		
	}
	
	private void dontDrillDown(){
		drillBearSprite.drill(false);
		// Lower pitch marks the drill idling while the down key is not held.
		drillSound.setPitch(drillSoundId, 0.8f);
	}
	
	/**
	 * Rotates 150 degrees per second per steering key and moves 200 px per second along the
	 * heading; at rotation 0, cos 90° is 0 and sin 90° is 1, so the step is straight down.
	 */
	private void doFlyDown(){
		if(drillLeft)
			hookRocketSprite.rotate(-150 * Gdx.graphics.getDeltaTime());
		if(drillRight)
			hookRocketSprite.rotate(150 * Gdx.graphics.getDeltaTime());
		hookRocketSprite.translateX( (float)Math.cos(Math.toRadians(hookRocketSprite.getRotation()+90)) * -200 * Gdx.graphics.getDeltaTime());
		hookRocketSprite.translateY( (float)Math.sin(Math.toRadians(hookRocketSprite.getRotation()+90)) * -200 * Gdx.graphics.getDeltaTime());
		float drawYPos = - hookRocketSprite.getY() + Gdx.graphics.getHeight() - hookRocketSprite.getHeight()*0.5f;
		
		// leaving the dug tunnel (transparent pixel) blows up the rocket
		if(hookRocketSprite.getY() < -600 && digPixmap.getPixel( (int)(hookRocketSprite.getX()+hookRocketSprite.getWidth()*0.5f), (int)drawYPos ) == 0){
			explode(hookRocketSprite.getX(), hookRocketSprite.getY());
			explosionSound.play(1);
			fail = true;
		}
		// Paints a dark 2 px trail at the rocket centre and re-uploads the overlay.
		digPixmap.setColor(new Color(0.2f,0.2f,0.2f,1f));
		
		digPixmap.fillCircle( (int)(hookRocketSprite.getX()+hookRocketSprite.getWidth()*0.5f), (int)drawYPos, 2);
		digSprite.getTexture().draw(digPixmap, 0, 0);
	}
	
	
	
	/**
	 * Places a 4x4 sheet of 62 px frames offset by half of the whole explosion texture's size from
	 * the given point.
	 */
	private void explode(float x, float y){
		AnimationParticle animationParticle = new AnimationParticle(new TextureRegion(explosionTexture), 4, 4, 62, 62, x-explosionTexture.getWidth()*0.5f, y-explosionTexture.getHeight()*0.5f);
		particleList.add(animationParticle);
	}
	private void sprayParticles(){
		// Picks one of four 16 px dirt frames at random and launches it at speed 75 from a random
		// point in the bear's left half.
		MoveParticle dustParticle = new MoveParticle(new TextureRegion(dirtParticleTex, (int)(Math.random()*4)*16,0,16,16), 
				drillBearSprite.getSprite().getX()+(float)Math.random()*drillBearSprite.getSprite().getWidth()*0.5f, drillBearSprite.getSprite().getY(), 
				(float)Math.random()*180, 75);
		particleList.add(dustParticle);
	}
	private void drawParticles(SpriteBatch spriteBatch){
		// Backward iteration keeps index-based removal from skipping particles.
		for(int i = particleList.size()-1; i>=0; i--){
			Particle particle = particleList.get(i);
			if(particle.isFinished()){
				particleList.remove(i);
			}
			particle.act(Gdx.graphics.getDeltaTime());
			particle.draw(spriteBatch);
		}
		
	}

	@Override
	public void dispose() {
		levelDummyTex.dispose();
		drillBearSprite.dispose();
		craneTex.dispose();
		dirtParticleTex.dispose();
		digPixmap.dispose();
		birdSound.dispose();
		drillSound.dispose();
		landingSound.dispose();
		music1.dispose();
		mechdoorSound.dispose();
		spriteTextWriter.dispose();
		scoreTex.dispose();
		coreTex.dispose();
		coreGlowTex.dispose();
		explosionTexture.dispose();
		craneGateTex.dispose();
		gemTex.dispose();
		hookRocketTex.dispose();
		prepareExtractTextTex.dispose();
		extractCompleteTextTex.dispose();
		missionFailedTextTex.dispose();
		digSprite.getTexture().dispose();
		explosionSound.dispose();
	}

	@Override
	public void setSceneControl(SceneControl sceneControl) {
		this.sceneControl = sceneControl;
	}
	
	/**
	 * Resets progress for a replay: clears the tunnel, regenerates 100 gems, returns crane, gate,
	 * rocket and bear to their start positions and empties the particles.
	 */
	@Override
	public void restart(){
		craneLanding = false;
		mechdoorOpening = false;
		drillBearReady = false;
		act1Finished = act2Finished = act3Finished = act4Finished = mechdoorOpen = false; 
		fail = false;
		failedTimer = 0;
		gateAnim = 0;
		digLevel = 0;
		sceneTimer = 0;
		horPosition = 0;
		setInfoText(null);
		// Act 4 moves the camera sideways, so x is recentred here.
		sceneControl.getCamera().position.x = Gdx.graphics.getWidth()*0.5f;
		
		digPixmap.setColor(Color.CLEAR);
		digPixmap.fill();
		digSprite.getTexture().draw(digPixmap, 0, 0);
		gemList.clear();
		for(int i = 0; i < 100; i++){
			Sprite gem = new Sprite(gemTex);
			gem.setPosition( (20+(float)Math.random()*Gdx.graphics.getWidth()-20-gemTex.getWidth()), -800-i*100+(float)Math.random()*50);
			gemList.add(gem);
		}
		
		drillBearSprite.getSprite().setPosition(-drillBearSprite.getSprite().getWidth(), 0);
		craneSprite.setPosition(Gdx.graphics.getWidth()*0.5f-craneTex.getWidth()*0.5f, Gdx.graphics.getHeight());
		craneGateSprite.setPosition(craneSprite.getX()+145, craneSprite.getY()+158);
		hookRocketSprite.setPosition(craneGateSprite.getX()+craneGateSprite.getWidth()*0.5f-hookRocketTex.getWidth()*0.5f, craneGateSprite.getY());
		hookRocketSprite.setRotation(0);
		// Restores the closed gate frame that act 3 replaced.
		craneGateSprite.setRegion(craneGateTexRegion);
		
		particleList.clear();
	}

	@Override
	public boolean keyDown(int keycode) {
		// Keys are ignored until act 2 starts; returning false leaves the event unhandled for
		// other input processors.
		if(!drillBearReady) return false;
		if(keycode == Keys.S || keycode == Keys.DOWN){
			drillDown = true;
		}
		if(keycode == Keys.A || keycode == Keys.LEFT){
			drillLeft = true;
		}
		if(keycode == Keys.D || keycode == Keys.RIGHT){
			drillRight = true;
		}
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		// Mirrors keyDown, clearing the same flags on release.
		if(!drillBearReady) return false;
		if(keycode == Keys.S || keycode == Keys.DOWN){
			drillDown = false;
		}
		if(keycode == Keys.A || keycode == Keys.LEFT){
			drillLeft = false;
		}
		if(keycode == Keys.D || keycode == Keys.RIGHT){
			drillRight = false;
		}
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

}
