/*
 * Declares the mod's common TOML settings: one shared builder collects every option inside the
 * static block, grouped into the overworld, thanks, hast, ambient and labyrinths sections, and
 * SPEC is built from it once that block has run. Each public field is a handle to one option that
 * other code reads after Forge has loaded the file, and no handle is ever reassigned. Registering
 * SPEC with Forge as a COMMON config is what ties these handles to the file on disk.
 */
package com.lorvetia;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Configuracao comum (TOML) dos eventos do mod.
 */
public final class Config {
    /**
     * The class holds only static members and is never instantiated.
     */
    private Config() {}

    /**
     * The static block and SPEC share this builder, and each comment, push, define and pop call
     * changes it, so call order matters: a comment applies to the next define or push, and a push
     * opens a section that lasts until the matching pop.
     */
    private static final ForgeConfigSpec.Builder B = new ForgeConfigSpec.Builder();

    /**
     * Each handle is final and is assigned exactly once in the static block; reading its value
     * through get before Forge has loaded the config throws.
     */
    public static final ForgeConfigSpec.IntValue GRACE_PERIOD_MINUTES;
    public static final ForgeConfigSpec.IntValue VISITOR_MIN_MINUTES;
    public static final ForgeConfigSpec.IntValue VISITOR_MAX_MINUTES;
    public static final ForgeConfigSpec.IntValue HANGED_MIN_MINUTES;
    public static final ForgeConfigSpec.IntValue HANGED_MAX_MINUTES;
    public static final ForgeConfigSpec.IntValue AMBIENT_EVENT_MIN_SECONDS;
    public static final ForgeConfigSpec.IntValue AMBIENT_EVENT_MAX_SECONDS;
    public static final ForgeConfigSpec.IntValue MACABRE_MIN_MINUTES;
    public static final ForgeConfigSpec.IntValue MACABRE_MAX_MINUTES;
    public static final ForgeConfigSpec.BooleanValue ALLOW_BLOCK_CHANGES;
    public static final ForgeConfigSpec.DoubleValue LAB_CREATURE_MIN;
    public static final ForgeConfigSpec.DoubleValue LAB_CREATURE_MAX;

    /**
     * The declaration order of these fields is irrelevant to the file; the TOML layout follows the
     * order of the define calls in the static block.
     */
    public static final ForgeConfigSpec.IntValue HAST_WEIGHT_STALK;
    public static final ForgeConfigSpec.IntValue HAST_WEIGHT_CROSS;
    public static final ForgeConfigSpec.IntValue HAST_CROSS_COOLDOWN_MINUTES;
    public static final ForgeConfigSpec.IntValue HAST_STALK_MIN;
    public static final ForgeConfigSpec.IntValue HAST_STALK_MAX;
    public static final ForgeConfigSpec.DoubleValue HAST_CHASE_CHANCE;
    public static final ForgeConfigSpec.DoubleValue HAST_CHASE_COOLDOWN_MINUTES;
    public static final ForgeConfigSpec.IntValue HAST_CHASE_SECONDS;
    public static final ForgeConfigSpec.DoubleValue HAST_ATTACK_DAMAGE;
    public static final ForgeConfigSpec.BooleanValue HAST_ATTACK_LETHAL;
    public static final ForgeConfigSpec.BooleanValue HAST_BURROW_ENABLED;
    public static final ForgeConfigSpec.DoubleValue HAST_BURROW_CHANCE;
    public static final ForgeConfigSpec.DoubleValue HAST_BURROW_COOLDOWN_MINUTES;
    public static final ForgeConfigSpec.DoubleValue HAST_WEAK_COOLDOWN_MINUTES;

    /**
     * Minute settings typed as DoubleValue accept fractions, so a minMinutes of 0.5 is thirty
     * seconds, while IntValue minute settings take whole numbers only.
     */
    public static final ForgeConfigSpec.DoubleValue HAST_MIN_MINUTES;
    public static final ForgeConfigSpec.DoubleValue HAST_MAX_MINUTES;
    public static final ForgeConfigSpec.DoubleValue HAST_DAY_FACTOR;
    public static final ForgeConfigSpec.DoubleValue HAST_NIGHT_FACTOR;
    public static final ForgeConfigSpec.IntValue HAST_WEIGHT_CAVE;
    public static final ForgeConfigSpec.IntValue HAST_WEIGHT_BEHIND;
    public static final ForgeConfigSpec.IntValue HAST_WEIGHT_DISTANT;
    public static final ForgeConfigSpec.IntValue HAST_WEIGHT_SOUNDS;
    public static final ForgeConfigSpec.BooleanValue HAST_ENABLED;
    public static final ForgeConfigSpec.IntValue HAST_CAVE_MIN;
    public static final ForgeConfigSpec.IntValue HAST_CAVE_MAX;
    public static final ForgeConfigSpec.IntValue HAST_DISTANT_MIN;
    public static final ForgeConfigSpec.IntValue HAST_DISTANT_MAX;
    public static final ForgeConfigSpec.IntValue HAST_BEHIND_COOLDOWN_MINUTES;
    public static final ForgeConfigSpec.DoubleValue HAST_BEHIND_DISTANCE;
    public static final ForgeConfigSpec.DoubleValue HAST_SCARE_CHANCE;
    public static final ForgeConfigSpec.DoubleValue HAST_SCARE_MIN_MINUTES;
    public static final ForgeConfigSpec.IntValue HAST_MIN_APPEARANCES_FOR_SCARE;

    public static final ForgeConfigSpec.BooleanValue THANKS_MESSAGE;

    static {
        // An option's path is its section plus its key, such as overworld.gracePeriodMinutes, so
        // renaming either one stops it matching values already saved under the old name.
        B.comment("Overworld").push("overworld");
        // The lower bound of 0 lets the grace period be dropped entirely, whereas the event
        // intervals below have a minimum of 1.
        GRACE_PERIOD_MINUTES = B.comment("Minutos de paz no inicio de um mundo novo")
                .defineInRange("gracePeriodMinutes", 20, 0, 600);
        VISITOR_MIN_MINUTES = B.comment("O Visitante (so a noite, perto de casa)")
                .defineInRange("visitorMinMinutes", 12, 1, 1200);
        // Min and max are separate options, each checked only against its own range; with the
        // defaults the Visitor setting spans 12 to 35 minutes.
        VISITOR_MAX_MINUTES = B.defineInRange("visitorMaxMinutes", 35, 1, 2400);
        HANGED_MIN_MINUTES = B.comment("O Enforcado (so a noite, em florestas)")
                .defineInRange("hangedMinMinutes", 25, 1, 1200);
        HANGED_MAX_MINUTES = B.defineInRange("hangedMaxMinutes", 70, 1, 2400);
        MACABRE_MIN_MINUTES = B.comment("Eventos macabros (animais que encaram, sino, pegadas, plantacoes, circulo de sacrificio...)")
                .defineInRange("macabreMinMinutes", 15, 1, 1200);
        MACABRE_MAX_MINUTES = B.defineInRange("macabreMaxMinutes", 45, 1, 2400);
        // This pop closes the overworld section; without it the next push would nest thanks inside
        // overworld.
        B.pop();

        B.comment("Agradecimentos").push("thanks");
        // define without a range produces a plain boolean option that defaults to true.
        THANKS_MESSAGE = B.comment("Mostra, ao entrar num mundo, a mensagem azul que agradece aos youtubers que gravaram o mod (NightOwlPlays, GreyFern e LumenDusk)")
                .define("showOnJoin", true);
        B.pop();

        // Passing several strings to comment writes each one as its own comment line in the file.
        B.comment("O Hast: aparicoes no Overworld (arvores, grutas, atras do jogador, ao longe) e o jumpscare. So no Overworld,",
                "so para o jogador assombrado. Os tempos sao a base: o diretor junta-lhes acaso, dia/noite e o pavor do jogador.").push("hast");
        HAST_ENABLED = B.comment("Desliga todas as aparicoes do Hast").define("enabled", true);
        // With the default base of 8 to 22 minutes, a day factor of 1.4 stretches the interval to
        // 11.2 to 30.8 minutes, and a night factor of 0.8 shrinks it to 6.4 to 17.6.
        HAST_MIN_MINUTES = B.comment("Minutos (base) entre duas aparicoes").defineInRange("minMinutes", 8.0, 0.5, 600.0);
        HAST_MAX_MINUTES = B.defineInRange("maxMinutes", 22.0, 1.0, 1200.0);
        HAST_DAY_FACTOR = B.comment("Multiplica o intervalo de dia (>1 = mais raro de dia)").defineInRange("dayFactor", 1.4, 0.1, 10.0);
        HAST_NIGHT_FACTOR = B.comment("Multiplica o intervalo de noite e debaixo da terra").defineInRange("nightFactor", 0.8, 0.1, 10.0);
        // The weights are relative rather than percentages: the six defaults sum to
        // 45+12+35+18+22+14 = 146, and setting one to 0 leaves the others in effect.
        HAST_WEIGHT_CAVE = B.comment("Pesos de cada evento quando as condicoes servem (0 desliga o evento)",
                        "cave: no fundo de uma gruta; behind: atras do jogador (aparece e some); distant: ao longe, de costas; stalk: aproxima-se",
                        "enquanto o jogador nao olha; cross: a travessia; sounds: so sons (passos, respiracao)")
                .defineInRange("weightCave", 45, 0, 1000);
        HAST_WEIGHT_BEHIND = B.defineInRange("weightBehind", 12, 0, 1000);
        HAST_WEIGHT_DISTANT = B.defineInRange("weightDistant", 35, 0, 1000);
        HAST_WEIGHT_SOUNDS = B.defineInRange("weightSounds", 18, 0, 1000);
        HAST_WEIGHT_STALK = B.defineInRange("weightStalk", 22, 0, 1000);
        HAST_WEIGHT_CROSS = B.comment("A travessia: passa ao longe, de lado, e para quando o encaram")
                .defineInRange("weightCross", 14, 0, 1000);
        HAST_CROSS_COOLDOWN_MINUTES = B.comment("Minutos minimos entre duas travessias")
                .defineInRange("crossCooldownMinutes", 20, 1, 1440);
        // The range of a min and the range of its max overlap, so caveMinDistance may be 40 while
        // caveMaxDistance is 20; nothing in this class relates the two values.
        HAST_CAVE_MIN = B.comment("Distancias (blocos) ao jogador").defineInRange("caveMinDistance", 10, 6, 64);
        HAST_CAVE_MAX = B.defineInRange("caveMaxDistance", 26, 8, 96);
        HAST_DISTANT_MIN = B.defineInRange("distantMinDistance", 32, 16, 96);
        HAST_DISTANT_MAX = B.defineInRange("distantMaxDistance", 64, 20, 120);
        HAST_STALK_MIN = B.comment("Distancias (blocos) a que comeca a aproximar-se")
                .defineInRange("stalkMinDistance", 24, 12, 80);
        HAST_STALK_MAX = B.defineInRange("stalkMaxDistance", 44, 16, 110);
        // This is a fractional block distance, from 3.0 to 10.0 with a default of 4.5.
        HAST_BEHIND_DISTANCE = B.defineInRange("behindDistance", 4.5, 3.0, 10.0);
        HAST_BEHIND_COOLDOWN_MINUTES = B.comment("Minutos minimos entre duas aparicoes atras do jogador")
                .defineInRange("behindCooldownMinutes", 25, 1, 1440);
        // Both ends are allowed: 0 stops tree and cave appearances from leading to a jumpscare,
        // and 1 lets every such appearance do so.
        HAST_SCARE_CHANCE = B.comment("Probabilidade de uma aparicao (arvore ou gruta) poder acabar em jumpscare; de dia vale menos de metade")
                .defineInRange("jumpscareChance", 0.4, 0.0, 1.0);
        HAST_SCARE_MIN_MINUTES = B.comment("Minutos minimos entre dois jumpscares do Hast no mesmo jogador")
                .defineInRange("jumpscareMinMinutes", 20.0, 1.0, 1440.0);
        HAST_MIN_APPEARANCES_FOR_SCARE = B.comment("Aparicoes que o jogador ja tem de ter visto antes do primeiro jumpscare")
                .defineInRange("appearancesBeforeJumpscare", 2, 0, 100);
        // As the option's text describes, chase, jumpscare and simply vanishing split one outcome,
        // so the defaults of 0.25 and 0.4 leave 0.35 for vanishing before the day and
        // vulnerability adjustments apply.
        HAST_CHASE_CHANCE = B.comment("Probabilidade de uma aparicao (arvore, gruta ou ao longe) acabar numa perseguicao curta quando o jogador chega perto.",
                        "A de acabar em jumpscare e jumpscareChance; no que sobra, so desaparece. De dia valem menos de metade; quanto mais",
                        "vulneravel o jogador (pouca vida, no escuro, sem arma, parado), mais sobem")
                .defineInRange("chaseChance", 0.25, 0.0, 1.0);
        HAST_CHASE_COOLDOWN_MINUTES = B.comment("Minutos minimos entre duas perseguicoes ao mesmo jogador")
                .defineInRange("chaseCooldownMinutes", 15.0, 1.0, 1440.0);
        HAST_CHASE_SECONDS = B.comment("Duracao maxima (segundos) de uma perseguicao; depois desiste")
                .defineInRange("chaseSeconds", 14, 5, 60);
        // Damage is counted in health points at two per heart, so the default of 3.0 is one and a
        // half hearts.
        HAST_ATTACK_DAMAGE = B.comment("Dano (em pontos de vida) de cada ataque do Hast que acerta numa perseguicao nas grutas; 0 = so assusta")
                .defineInRange("attackDamage", 3.0, 0.0, 20.0);
        HAST_ATTACK_LETHAL = B.comment("Se o ataque do Hast pode matar o jogador (por omissao nao: deixa-lhe sempre meio coracao)")
                .define("attackCanKill", false);
        HAST_BURROW_ENABLED = B.comment("A toca: quem escava um tunel e abre dois blocos a frente pode dar com o Hast agachado dentro da rocha")
                .define("burrowEnabled", true);
        HAST_BURROW_CHANCE = B.comment("Probabilidade de cada tunel (de dois blocos a frente) ter o Hast la dentro")
                .defineInRange("burrowChance", 0.1, 0.0, 1.0);
        HAST_BURROW_COOLDOWN_MINUTES = B.comment("Minutos minimos entre duas tocas ao mesmo jogador")
                .defineInRange("burrowCooldownMinutes", 15.0, 0.5, 1440.0);
        // A double with a floor of 1.0, so the Hast always stays away for at least one minute
        // after it runs out of health.
        HAST_WEAK_COOLDOWN_MINUTES = B.comment("Minutos em que o Hast nao volta (nenhum evento) depois de ficar sem vida e desaparecer")
                .defineInRange("weakCooldownMinutes", 15.0, 1.0, 1440.0);
        B.pop();

        B.comment("Eventos ambientais: passos, respiracao, sons, portas, tochas").push("ambient");
        // These bounds are in seconds rather than minutes, so the defaults of 90 and 420 equal 1.5
        // to 7 minutes.
        AMBIENT_EVENT_MIN_SECONDS = B.defineInRange("minSeconds", 90, 5, 3600);
        AMBIENT_EVENT_MAX_SECONDS = B.defineInRange("maxSeconds", 420, 10, 7200);
        ALLOW_BLOCK_CHANGES = B.comment("Permite abrir portas, apagar tochas temporariamente, colocar placas, murchar plantacoes...")
                .define("allowBlockChanges", true);
        B.pop();

        B.comment("Labirintos").push("labyrinths");
        // Per the option's text, the defaults of 1.0 to 2.5 minutes become 0.625 to 1.5625 minutes
        // in labyrinth 4 after dividing by 1.6.
        LAB_CREATURE_MIN = B.comment("Minutos (base) entre aparicoes da criatura do labirinto; o labirinto 4 divide por 1.6")
                .defineInRange("creatureMinMinutes", 1.0, 0.2, 120.0);
        LAB_CREATURE_MAX = B.defineInRange("creatureMaxMinutes", 2.5, 0.5, 240.0);
        B.pop();
    }

    /**
     * Static initializers run in source order, so this field sees every define made in the static
     * block; moved above the block, it would be built before any option existed.
     */
    public static final ForgeConfigSpec SPEC = B.build();
}
